/*
 * Routes launch results to the activity: 0 launches the game, and any other code shows an error
 * dialog with the given arguments.
 */
package com.elvorix.common;

public class LaunchResultHandler {
	JamLaunchActivity activity;

	public LaunchResultHandler() {
	}

	LaunchResultHandler(JamLaunchActivity activity) {
		this.activity = activity;
	}

	public void dispatchResult(int errorID, Object... args) {
		if (0 == errorID)
			this.activity.launchGameOrFail(errorID);
		else
			this.activity.showErrorDialog(errorID, args);
	}
}
