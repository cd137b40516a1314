/*
 * Base class for plugins that are tied to one host Activity. It provides no-op lifecycle hooks for
 * subclasses to override, and each hook only logs the runtime class name joined to the event name
 * by "->". init2 stores the Activity that getActivity returns, so until init2 runs getActivity
 * gives null.
 */
package com.app.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.util.Logger;

public class BasePlugin {

    /**
     * Activity
     */
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Call this before any subclass code uses getActivity; calling it again replaces the stored
     * Activity.
     */
    protected void init2(Activity activity) {
        this.activity = activity;
        // getClass() gives the runtime subclass, so a subclass com.x.Foo logs "com.x.Foo->init"
        // even though the code lives here.
        Logger.d(getClass().getName() + "->init");
    }

    protected void onStart() {
        Logger.d(getClass().getName() + "->onStart");
    }

    protected void onPause() {
        Logger.d(getClass().getName() + "->onPause");
    }

    protected void onResume() {
        Logger.d(getClass().getName() + "->onResume");
    }

    protected void onStop() {
        Logger.d(getClass().getName() + "->onStop");
    }

    protected void onDestroy() {
        Logger.d(getClass().getName() + "->onDestroy");
    }

    protected void onRestart() {
        Logger.d(getClass().getName() + "->onRestart");
    }

    protected void onNewIntent(Intent intent) {
        Logger.d(getClass().getName() + "->onNewIntent");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(getClass().getName() + "->onActivityResult");
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        Logger.d(getClass().getName() + "->onConfigurationChanged");
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
        Logger.d(getClass().getName() + "->onWindowFocusChanged");
    }

    protected void onSaveInstanceState(Bundle outState) {
        Logger.d(getClass().getName() + "->onSaveInstanceState");
    }

    protected void onBackPressed() {
        Logger.d(getClass().getName() + "->onBackPressed");
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d(getClass().getName() + "->onRequestPermissionsResult");
    }

    /**
     * Only logs here; the stored Activity reference is not cleared, so getActivity still returns
     * it afterwards.
     */
    protected void release() {
        Logger.d(getClass().getName() + "->release");
    }
}
