/*
 * A code and message pair, shaped like DownloadResult.
 */
package com.elvorix.core;

public final class PatchResult {
	public int code;
	public String message;
}
