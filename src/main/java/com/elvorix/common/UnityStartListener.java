/*
 * Defers starting Unity: it keeps the activity and its saved state, and calls startUnity with that
 * state when the action fires.
 */
package com.elvorix.common;

import android.os.Bundle;

import com.elvorix.core.ActionCallback;

final class UnityStartListener implements ActionCallback {
	private JamUnityActivity activity;
	private Bundle savedInstanceState;

	UnityStartListener(JamUnityActivity activity, Bundle savedInstanceState) {
		this.activity = activity;
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public final void onAction() {
		activity.startUnity(savedInstanceState);
	}
}
