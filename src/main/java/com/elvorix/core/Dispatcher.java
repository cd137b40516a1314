package com.elvorix.core;

import android.app.Activity;
import android.content.Context;

/**
 * Starts the launch: the callback loads its layout on the UI thread.
 */
public final class Dispatcher {
	private Activity activity;
	private Context resContext;
	private LaunchCallback callback;

	public Dispatcher(Activity activity, Context resContext, LaunchCallback callback) {
		this.activity = activity;
		this.resContext = resContext;
		this.callback = callback;
	}

	public final void start() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.loadLayout();
			}
		});
	}
}
