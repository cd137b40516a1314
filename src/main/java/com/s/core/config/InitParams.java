package com.s.core.config;

import java.util.Map;

/**
 * The game's app info given to SYSDK.init: the screen direction (0 landscape).
 */
public final class InitParams {
	public int direction;

	public InitParams(Map<String, String> appInfo) {
		String dir = appInfo.get("direction");
		direction = dir == null ? 0 : Integer.parseInt(dir);
	}
}
