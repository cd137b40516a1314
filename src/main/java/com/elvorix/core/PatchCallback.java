package com.elvorix.core;

public interface PatchCallback {
	/** result 0 when every item is done; args are {code, message, remaining items}. */
	void onResult(int result, Object[] args);
}
