// Stand-in for the voice chat SDK's engine: init only logs and succeeds.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static GCloudVoiceEngine instance;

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
        return 0;
    }
}
