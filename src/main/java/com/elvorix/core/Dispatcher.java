package com.elvorix.core;

import android.app.Activity;
import android.content.Context;

/**
 * Starts the launch: the callback loads its layout on the UI thread.
 */
public final class Dispatcher {
	private Activity activity;
	private LaunchCallback callback;

	/** resContext is the launcher resources' context; the layout is loaded by the callback. */
	public Dispatcher(Activity activity, Context resContext, LaunchCallback callback) {
		this.activity = activity;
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
