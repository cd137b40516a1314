/*
 * Result of DownloadManager.download: 0 means saved, anything else comes with a message.
 */
package com.elvorix.core;

public final class DownloadResult {
	public int code;
	public String message;
}
