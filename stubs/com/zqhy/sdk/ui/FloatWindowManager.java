// Stand-in for the game channel SDK's floating account button: only logs show, hide and destroy.
package com.zqhy.sdk.ui;

import android.app.Activity;
import android.util.Log;

public class FloatWindowManager {
    private static final String TAG = "ZQSDK";

    private static FloatWindowManager instance;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void showFloat() {
        Log.d(TAG, "showFloat");
    }

    public void hideFloat() {
        Log.d(TAG, "hideFloat");
    }

    public void destroyFloat() {
        Log.d(TAG, "destroyFloat");
    }
}
