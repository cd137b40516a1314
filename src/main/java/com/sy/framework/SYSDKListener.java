package com.sy.framework;

import java.util.Map;

/**
 * The game's callback for SDK results: 1 init ok, 2 init failed, 3 login ok, 4 login failed,
 * 7 pay ok, 8 pay failed, 9 the channel exited; for shares 0 ok, 1 failed.
 */
public interface SYSDKListener {
	void onCallBack(int code, Map<String, String> result);
}
