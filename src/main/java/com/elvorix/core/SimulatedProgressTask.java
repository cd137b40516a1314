package com.elvorix.core;

import android.os.AsyncTask;

/**
 * Runs a progress from 0 to params[0] in steps of params[1], reported to the listener.
 */
public final class SimulatedProgressTask extends AsyncTask<Integer, Long, Void> {
	private ByteProgressCallback listener;

	public SimulatedProgressTask(ByteProgressCallback listener) {
		this.listener = listener;
	}

	@Override
	protected final Void doInBackground(Integer... params) {
		int total = params[0];
		int step = params[1];
		for (int i = 0; i <= total; i += step)
			publishProgress(0L, (long) i, (long) total);
		return null;
	}

	@Override
	protected final void onProgressUpdate(Long... values) {
		listener.onProgress(values[0], values[1], values[2]);
	}
}
