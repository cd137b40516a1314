/*
 * Callback with no arguments, run when an action has finished.
 */
package com.elvorix.core;

public interface ActionCallback {
	void onAction();
}
