// Stand-in for the game channel SDK's floating account button: only logs and keeps a shown flag.
package com.zqhy.sdk.ui;

import android.app.Activity;
import android.util.Log;

public class FloatWindowManager {
    private static final String TAG = "ZQSDK";

    private static FloatWindowManager instance;

    private boolean shown;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void showFloat() {
        shown = true;
        Log.d(TAG, "showFloat");
    }

    public void hideFloat() {
        shown = false;
        Log.d(TAG, "hideFloat");
    }

    public void destroyFloat() {
        shown = false;
        Log.d(TAG, "destroyFloat");
    }
}
