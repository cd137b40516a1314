package com.s.core.plugin.share;

import java.util.Map;

/**
 * Where share results end: code 0 ok, 1 failed.
 */
public interface SIShareFinal {
	void _callback(int code, Map<String, String> result);
}
