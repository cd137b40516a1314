package com.elvorix.core;

/**
 * Progress of one DownloadTask item: only logged.
 */
final class ProgressListener implements ByteProgressCallback {
	ProgressListener(DownloadTask task) {
	}

	@Override
	public final void onProgress(Long fileIndex, Long receivedSize, Long totalSize) {
		Logger.logDebug("download progress " + receivedSize + "/" + totalSize);
	}
}
