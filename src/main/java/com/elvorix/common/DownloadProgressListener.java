package com.elvorix.common;

import com.elvorix.core.ByteProgressCallback;

final class DownloadProgressListener implements ByteProgressCallback {
	private LaunchController launcher;
	private int totalFiles;

	DownloadProgressListener(LaunchController launcher, int totalFiles) {
		this.launcher = launcher;
		this.totalFiles = totalFiles;
	}

	@Override
	public final void onProgress(Long fileIndex, Long receivedSize, Long totalSize) {
		launcher.ui.updateProgress((float) receivedSize.longValue() / totalSize.longValue());
		// 6: a file starts downloading, 10: a file has finished
		if (receivedSize.equals(0L)) {
			launcher.ui.dispatchCommand(6,
					(int) (fileIndex.longValue() + 1L), totalFiles);
		} else if (receivedSize.equals(totalSize)) {
			launcher.ui.dispatchCommand(10,
					(int) (fileIndex.longValue() + 1L), totalFiles);
		}
	}
}
