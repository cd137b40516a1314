package com.elvorix.core;

import android.os.AsyncTask;

/**
 * Runs one HTTP GET through HttpUtils.httpGet in the background and passes its code, body and
 * error message to the callback on the UI thread. A null callback means the result is dropped.
 */
public final class HttpGetTask extends AsyncTask {
	private String url;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private int timeout = 10000;
	private HttpCallback callback;

	public HttpGetTask(String url, HttpCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	private void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	private void notifyResult(Object[] result) {
		if (callback != null) {
			callback.onResult((Integer)result[0],(String)result[1],(String)result[2]);
		}
	}

	private Object[] fetch() {
		try {
			return HttpUtils.httpGet(url, timeout);
		} catch (Exception e) {
			Logger.logException(e);
			// Turns any exception into code -1 with no body, so the callback always gets a
			// three-element array.
			return new Object[]{-1, null, e.toString()};
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetch();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Object[] o = (Object[])result;
		if (callback != null) {
			callback.onResult((Integer)o[0],(String)o[1],(String)o[2]);
		}
	}
}
