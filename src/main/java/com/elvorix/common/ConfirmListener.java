/*
 * Handles a two-way choice: choice 0 restarts the patch download with the file list in args[2],
 * and any other choice ends the process.
 */
package com.elvorix.common;

import com.elvorix.core.ChoiceCallback;

final class ConfirmListener implements ChoiceCallback {
	private LaunchController launcher;
	private Object[] args;

	ConfirmListener(LaunchController launcher, Object[] args) {
		this.launcher = launcher;
		this.args = args;
	}

	@Override
	public final void onChoice(int result) {
		if (result == 0) {
			LaunchController.startDownloadTask(args);
		} else
			System.exit(0);
	}
}
