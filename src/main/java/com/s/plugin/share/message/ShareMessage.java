package com.s.plugin.share.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the result map handed to the share listener.
 */
public final class ShareMessage {
	private final Map<String, String> data = new HashMap<String, String>();

	public static ShareMessage of(String msg) {
		ShareMessage message = new ShareMessage();
		message.data.put("msg", msg);
		return message;
	}

	public Map<String, String> build() {
		return data;
	}
}
