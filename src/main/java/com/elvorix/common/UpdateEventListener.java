/*
 * Passes each patch result and its arguments unchanged to the launcher's onPatchResult.
 */
package com.elvorix.common;

import com.elvorix.core.PatchCallback;

final class UpdateEventListener implements PatchCallback {

	private LaunchController launcher;

	UpdateEventListener(LaunchController launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onResult(int result, Object[] args) {
		launcher.onPatchResult(result, args);
	}
}
