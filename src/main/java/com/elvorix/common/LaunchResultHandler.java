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
			JamLaunchActivity.access$3300(this.activity, errorID, args);
		else
			JamLaunchActivity.access$3400(this.activity, errorID, args);
	}
}
