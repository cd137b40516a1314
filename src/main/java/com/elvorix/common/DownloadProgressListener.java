/*
 * Turns byte progress for each file of a download into progress-bar updates and per-file status
 * commands, numbering files from 1 out of the total given at construction.
 */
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
		// This is the fraction done for the current file; for example, 512 of 2048 bytes gives
		// 0.25, which shows as 25.
		launcher.ui.updateProgress((float) receivedSize.longValue() / totalSize.longValue());
		// A zero byte count marks the start of a file and a count equal to the total marks its
		// end; for example, fileIndex 0 is reported as file 1.
		if (receivedSize.equals(0L)) {
			launcher.ui.dispatchCommand(LaunchController.COMMAND_FILE_DOWNLOAD,
					(int) (fileIndex.longValue() + 1L), totalFiles);
		} else if (receivedSize.equals(totalSize)) {
			launcher.ui.dispatchCommand(LaunchController.COMMAND_FILE_DONE,
					(int) (fileIndex.longValue() + 1L), totalFiles);
		}
	}
}
