/*
 * Single-hook callback: onDispose, with no arguments and no result.
 */
package com.elvorix.core;

public interface DisposeListener {
	void onDispose();
}
