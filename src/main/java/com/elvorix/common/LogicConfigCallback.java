/*
 * Receives the logic manifest download: a failed request reports RESULT_LOGIC_DOWNLOAD_ERROR, and
 * otherwise the XML is parsed into newLogic and the file comparison starts.
 */
package com.elvorix.common;

import com.elvorix.core.AssetManifest;
import com.elvorix.core.HttpCallback;
import com.elvorix.core.Logger;

final class LogicConfigCallback implements HttpCallback {
	private LaunchController launcher;

	LogicConfigCallback(LaunchController launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onResult(int result, String resData, String msg) {
		if (result != 0) {
			launcher.resultHandler.dispatchResult(LaunchController.RESULT_LOGIC_DOWNLOAD_ERROR, msg);
		} else {
			// Any exception from parsing or from checkLogicUpdates itself ends up as
			// RESULT_LOGIC_PARSE_ERROR.
			try {
				launcher.newLogic = new AssetManifest();
				launcher.newLogic.parseXml(resData);
				launcher.checkLogicUpdates();
			} catch (Exception ex) {
				Logger.logException(ex);
				msg = "parse version config, failed " + ex.toString();
				launcher.resultHandler.dispatchResult(LaunchController.RESULT_LOGIC_PARSE_ERROR, msg);
			}
		}
	}
}
