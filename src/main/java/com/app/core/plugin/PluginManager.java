package com.app.core.plugin;

import android.app.Activity;

import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.share.ShareHost;
import com.s.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the platform and share plugins and binds them to the game's activity.
 */
public final class PluginManager {
	private static final String[] PLUGINS = { "com.s.plugin.platform.SPlatformWrapper",
			"com.s.plugin.share.SShareWrapper" };
	private static PluginManager instance;
	private final List<BasePlugin> plugins = new ArrayList<BasePlugin>();

	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public void load() {
		plugins.clear();
		for (String name : PLUGINS) {
			try {
				plugins.add((BasePlugin) Class.forName(name).newInstance());
			} catch (Exception e) {
				Logger.e("load plugin " + name + " failed:" + e.toString());
			}
		}
	}

	/** Binds each plugin to the activity; the platform plugin starts its SDK. */
	public void init(Activity activity) {
		for (BasePlugin plugin : plugins) {
			if (plugin instanceof PlatformPlugin) {
				((PlatformPlugin) plugin).initialize(activity);
			} else if (plugin instanceof ShareHost) {
				((ShareHost) plugin).initialize(activity);
			}
		}
	}

	public void release() {
		for (BasePlugin plugin : plugins) {
			plugin.release();
		}
	}

	public <T> T getPlugin(Class<T> type) {
		for (BasePlugin plugin : plugins) {
			if (type.isInstance(plugin)) {
				return type.cast(plugin);
			}
		}
		return null;
	}
}
