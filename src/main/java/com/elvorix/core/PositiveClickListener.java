/*
 * Closes the dialog, then reports choice 0 to the callback when one was given.
 */
package com.elvorix.core;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	private ChoiceCallback callback;

	PositiveClickListener(ChoiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (callback != null)
			callback.onChoice(0);
	}
}
