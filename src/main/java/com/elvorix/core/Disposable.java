/*
 * An object that can give up what it holds through dispose.
 */
package com.elvorix.core;

public interface Disposable {
	void dispose();
}
