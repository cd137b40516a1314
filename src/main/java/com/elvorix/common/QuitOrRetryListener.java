/*
 * Answers the no-network dialog: choice 0 exits the app, and any other choice runs the network
 * check again.
 */
package com.elvorix.common;

import com.elvorix.core.ChoiceCallback;

final class QuitOrRetryListener implements ChoiceCallback {
	
	private LaunchController launcher;
	
	QuitOrRetryListener(LaunchController launcher){
		this.launcher = launcher;
	}

	@Override
	public final void onChoice(int result) {
		if(result == 0){
			launcher.exitApp();
		} else
			launcher.checkNetwork();
	}
}
