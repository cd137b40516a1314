package com.s.core.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the receiver registered for an interface, e.g. SIShareFinal for share results.
 */
public final class EventCenter {

	private static EventCenter instance;
	private final Map<Class<?>, Object> plugins = new HashMap<Class<?>, Object>();

	public static EventCenter getInstance() {
		if (instance == null) {
			instance = new EventCenter();
		}
		return instance;
	}

	public <T> void register(Class<T> type, T plugin) {
		plugins.put(type, plugin);
	}

	public <T> T getPlugin(Class<T> type) {
		return type.cast(plugins.get(type));
	}
}
