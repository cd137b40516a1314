/*
 * Factories pair a failure code with a message: 2 for init, 4 for login, 8 for pay. A cancellation
 * uses the same code as the failure and differs only in its message. toMap wraps the message for
 * SYSDKPlatform.onCallBack.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed platform result: its SYSDKListener code and message.
 */
public final class ResultMessages {
	public final int code;
	public final String message;

	private ResultMessages(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public static ResultMessages initFailed(String msg) {
		return new ResultMessages(2, msg);
	}

	public static ResultMessages loginFailed(String msg) {
		return new ResultMessages(4, msg);
	}

	public static ResultMessages loginCancelled() {
		return new ResultMessages(4, "login cancelled");
	}

	public static ResultMessages payFailed(String msg) {
		return new ResultMessages(8, msg);
	}

	public static ResultMessages payCancelled() {
		return new ResultMessages(8, "pay cancelled");
	}

	public Map<String, String> toMap() {
		// Builds a new map on each call; a null message gives {"msg": null}.
		Map<String, String> map = new HashMap<String, String>();
		map.put("msg", message);
		return map;
	}
}
