/*
 * Fetches an item over HTTP into a ".download" file next to its target, checks the md5 when one is
 * given, then renames the file into place. Failures come back as result codes, not exceptions: an
 * HTTP status, -1 on an exception, -2 on an md5 mismatch, -3 when saving fails. An instance holds
 * a PatchTask and an item index. Used as the listener, it reposts each progress report to the main
 * thread as the task's onProgressUpdate.
 */
package com.elvorix.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one item to its file. An instance made for a PatchTask item is the listener that
 * passes the received bytes to the task's progress on the main thread.
 */
public final class DownloadManager implements ByteProgressCallback {
	/**
	 * Ten seconds, used both to connect and for each read.
	 */
	private static final int TIMEOUT = 10000;
	private PatchTask task;
	private Long index;
	private Handler handler;

	public DownloadManager(PatchTask task, Long index) {
		this.task = task;
		this.index = index;
		// Bound to the main looper, so posts from the download thread run on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final void onProgress(Long fileIndex, final Long receivedSize, final Long totalSize) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				task.onProgressUpdate(new Long[] { index, receivedSize, totalSize });
			}
		});
	}

	/**
	 * Code 0 when the file is saved and matches its md5 (when one is given); else a non-zero code
	 * and a message.
	 */
	public static DownloadResult download(DownloadItem item, ByteProgressCallback listener) {
		DownloadResult result = new DownloadResult();
		// The temp file sits in the target's directory, so the final rename stays within one
		// directory.
		File tmp = new File(item.file.getAbsolutePath() + ".download");
		HttpURLConnection connection = null;
		try {
			File dir = item.file.getParentFile();
			// A failed mkdirs becomes an IOException, which the catch turns into code -1.
			if (!dir.exists() && !dir.mkdirs())
				throw new java.io.IOException("mkdir failed:" + dir.getAbsolutePath());
			Logger.logDebug("download " + item.url + " => " + item.file.getAbsolutePath());
			connection = (HttpURLConnection) new URL(item.url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int status = connection.getResponseCode();
			// Any status other than 200 becomes the result code itself, e.g. 404; the finally
			// block still disconnects.
			if (status != HttpURLConnection.HTTP_OK) {
				result.code = status;
				result.message = "download " + item.url + " http code:" + status;
				return result;
			}
			// When the server sends no length, the item's declared size is used as the progress
			// total.
			long total = connection.getContentLength() > 0 ? connection.getContentLength() : item.size;
			long received = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					received += read;
					// Reported after every buffer, each up to 8192 bytes.
					listener.onProgress(0L, received, total);
				}
			} finally {
				// Closed before the md5 check and the rename, so every byte is on disk.
				out.close();
				in.close();
			}
			// A null or empty md5 skips the check.
			if (item.md5 != null && !item.md5.isEmpty() && !item.md5.equals(FileUtils.md5(tmp))) {
				result.code = -2;
				result.message = "download " + item.url + " md5 mismatch, needs:" + item.md5;
				return result;
			}
			// Evaluates as (exists and not deleted) or not renamed: a target that cannot be
			// deleted fails with -3 before any rename is tried.
			if (item.file.exists() && !item.file.delete() || !tmp.renameTo(item.file)) {
				result.code = -3;
				result.message = "save " + item.file.getAbsolutePath() + " failed";
				return result;
			}
			result.code = 0;
		} catch (Exception e) {
			Logger.logException(e);
			result.code = -1;
			result.message = "download " + item.url + " failed:" + e.toString();
		} finally {
			if (connection != null)
				connection.disconnect();
			// After a success the temp file is already renamed, so only a failure's partial data
			// is removed here.
			tmp.delete();
		}
		return result;
	}
}
