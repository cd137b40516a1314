/*
 * Turns the plugin class names below into live objects, ties them to one activity, and passes that
 * activity's lifecycle events to each plugin. Calls go in order: getInstance, then load to build
 * the list, then init with the activity. The plugins list and the bound activity are shared with
 * the inner Lifecycle class, which reads both on every event. getPlugin is how other code, such as
 * SYSDKPlatform, finds a plugin by type.
 */
package com.app.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.share.ShareHost;
import com.s.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the platform and share plugins and binds them to the game's activity.
 */
public final class PluginManager {
	/**
	 * Instantiated in this order, and getPlugin returns the first matching type in the same order.
	 */
	private static final String[] PLUGINS = { "com.s.plugin.platform.SPlatformWrapper",
			"com.s.plugin.share.SShareWrapper" };
	/**
	 * Created on the first getInstance call.
	 */
	private static PluginManager instance;
	/**
	 * Holds only the plugins that loaded, so a failed class leaves fewer entries than names.
	 */
	private final List<BasePlugin> plugins = new ArrayList<BasePlugin>();
	/**
	 * Null until the first init; the Lifecycle callbacks compare each event's activity against it.
	 */
	private Activity bound;

	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public void load() {
		// Clearing first makes a repeated load replace the list instead of appending duplicates.
		plugins.clear();
		for (String name : PLUGINS) {
			try {
				// Needs a public no-argument constructor; a missing class or a class that is not a
				// BasePlugin lands in the catch and is only logged.
				plugins.add((BasePlugin) Class.forName(name).newInstance());
			} catch (Exception e) {
				Logger.e("load plugin " + name + " failed:" + e.toString());
			}
		}
	}

	/**
	 * Binds each plugin to the activity; the platform plugin starts its SDK. From then on the
	 * activity's lifecycle goes to the plugins.
	 */
	public void init(Activity activity) {
		for (BasePlugin plugin : plugins) {
			// A plugin that is neither type gets no initialize call, but it still receives the
			// lifecycle hooks.
			if (plugin instanceof PlatformPlugin) {
				((PlatformPlugin) plugin).initialize(activity);
			} else if (plugin instanceof ShareHost) {
				((ShareHost) plugin).initialize(activity);
			}
		}
		// The callbacks go on the Application, so they are registered once; a later init only
		// moves bound to the new activity.
		if (bound == null) {
			activity.getApplication().registerActivityLifecycleCallbacks(new Lifecycle());
		}
		bound = activity;
	}

	/** Android's callbacks for the bound activity, handed to each plugin's hook. */
	private final class Lifecycle implements Application.ActivityLifecycleCallbacks {
		/**
		 * Create and save-instance-state events are not passed on.
		 */
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			// The Application reports every activity, so only the bound one reaches the plugins.
			if (activity == bound) {
				for (BasePlugin plugin : plugins) {
					plugin.onStart();
				}
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (activity == bound) {
				for (BasePlugin plugin : plugins) {
					plugin.onResume();
				}
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (activity == bound) {
				for (BasePlugin plugin : plugins) {
					plugin.onPause();
				}
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (activity == bound) {
				for (BasePlugin plugin : plugins) {
					plugin.onStop();
				}
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (activity == bound) {
				for (BasePlugin plugin : plugins) {
					plugin.onDestroy();
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}

	/**
	 * The plugins and bound stay as they are, so lifecycle events keep flowing after release.
	 */
	public void release() {
		for (BasePlugin plugin : plugins) {
			plugin.release();
		}
	}

	/**
	 * Returns the first plugin in load order that is an instance of type, or null when none
	 * matches.
	 */
	public <T> T getPlugin(Class<T> type) {
		for (BasePlugin plugin : plugins) {
			if (type.isInstance(plugin)) {
				return type.cast(plugin);
			}
		}
		return null;
	}
}
