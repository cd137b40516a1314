package com.elvorix.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the back key, so only the dialog's buttons close it.
 */
final class KeyListener implements DialogInterface.OnKeyListener {
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
