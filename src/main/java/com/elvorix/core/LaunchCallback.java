/*
 * Callback that Dispatcher.start runs on the UI thread to load the layout.
 */
package com.elvorix.core;

public interface LaunchCallback {
	void loadLayout();
}
