package com.elvorix.core;

public final class NativeLoader {
	/** Set once the device library "jamain" is loaded. */
	public static boolean loaded = false;
}
