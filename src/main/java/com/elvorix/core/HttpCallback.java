package com.elvorix.core;

public interface HttpCallback {
	/** result 0 with the body in resData, else an error code with msg. */
	void onResult(int result, String resData, String msg);
}
