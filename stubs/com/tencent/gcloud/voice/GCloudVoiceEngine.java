// Stand-in for the voice chat SDK's engine: only remembers that it was initialised.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static GCloudVoiceEngine instance;

    private boolean initialised;

    private GCloudVoiceEngine() {
    }

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    /** Always succeeds with 0. */
    public int init(Context context, Activity activity) {
        Log.d("GCloudVoice", "GCloudVoiceEngine init");
        initialised = true;
        return 0;
    }
}
