/*
 * Downloads a batch of DownloadItems on a background thread, one at a time through
 * DownloadManager, and logs each failure. Once the batch ends it calls the listener on the UI
 * thread, either succeeded or failed. Pass the list as the first execute argument.
 */
package com.elvorix.core;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadTask extends AsyncTask {
	private DownloadCallback listener;

	public DownloadTask(DownloadCallback listener) {
		this.listener = listener;
	}

	private void notifyResult(Integer code, List failed) {

		// The code is the failure count: for 3 items with 1 failure it is 1, so onDownloadFailed
		// runs; an empty list gives 0 and counts as success.
		if (code != 0) {
			this.listener.onDownloadFailed();
		} else {// 全部成功
			this.listener.onDownloadSucceeded();
		}
	}

	private Object[] downloadAll(List[] params) {// 批量下载
		List list = params[0];

		List failedItems = new ArrayList();
		Iterator iterator = list.iterator();

		while (iterator.hasNext()) {
			DownloadItem it = (DownloadItem) iterator.next();
			// Items are fetched in order, and a failure does not stop the rest of the batch.
			DownloadResult result = DownloadManager.download(it, new ProgressListener(this));
			if (result.code != 0) {
				failedItems.add(it);
				Logger.logError("Download failed: " + it.url + " " + result.message);
			}
		}
		return new Object[]{failedItems.size(), failedItems};
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return downloadAll((List[])params);
	}

	@Override
	protected final void onPostExecute(Object result) { // 这一批次的事项已完成
		Object[] o = (Object[])result;
		Integer code = (Integer) o[0];
		List items = (List) o[1];
		notifyResult(code, items);
	}

}
