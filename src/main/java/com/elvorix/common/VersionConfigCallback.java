/*
 * Receives the version config response: a failed request reports RESULT_VERSION_DOWNLOAD_ERROR,
 * and otherwise the body is parsed as JSON and handed to the launcher.
 */
package com.elvorix.common;

import com.elvorix.core.Logger;
import com.elvorix.core.HttpCallback;

import org.json.JSONObject;

final class VersionConfigCallback implements HttpCallback {
	private LaunchController launcher;

	VersionConfigCallback(LaunchController launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onResult(int result, String resData, String msg) {
		if (result != 0) {
			launcher.resultHandler.dispatchResult(LaunchController.RESULT_VERSION_DOWNLOAD_ERROR, msg);
		} else {
			// Invalid JSON, or an exception thrown out of handleVersionConfig, becomes
			// RESULT_VERSION_PARSE_ERROR.
			try {
				launcher.handleVersionConfig(new JSONObject(resData));
			} catch (Exception ex) {
				Logger.logException(ex);
				msg = "parse version config seems result ist a json format, failed "
						+ ex.toString();
				launcher.resultHandler.dispatchResult(LaunchController.RESULT_VERSION_PARSE_ERROR, msg);
			}
		}
	}
}
