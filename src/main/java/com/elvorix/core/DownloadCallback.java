/*
 * Callback told whether a download succeeded or failed.
 */
package com.elvorix.core;

public interface DownloadCallback {
	void onDownloadSucceeded();

	void onDownloadFailed();
}
