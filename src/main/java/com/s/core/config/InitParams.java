package com.s.core.config;

import java.util.Map;

/**
 * The game's app info given to SYSDK.init: name, shortName and direction (0 landscape).
 */
public final class InitParams {
	public String name;
	public String shortName;
	public int direction;

	public InitParams(Map<String, String> appInfo) {
		name = appInfo.get("name");
		shortName = appInfo.get("shortName");
		String dir = appInfo.get("direction");
		direction = dir == null ? 0 : Integer.parseInt(dir);
	}
}
