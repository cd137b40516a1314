/*
 * Base for the share plugin. initialize only passes the activity to init2 and, unlike
 * BasePlatform, starts no SDK. Each doShare overload just logs its arguments through Logger.d, so
 * output shows only in debug mode.
 */
package com.s.core.plugin.share;

import android.app.Activity;

import com.app.core.plugin.BasePlugin;
import com.s.core.util.Logger;

import java.util.Map;

/**
 * Base of the share plugin: bound to the activity by PluginManager.
 */
public class ShareHost extends BasePlugin {

	public void initialize(Activity activity) {
		init2(activity);
	}

	public void doShare(Map<String, Object> parameters) {
		Logger.d(getClass().getName() + "->doShare " + parameters);
	}

	public void doShare(Map<String, Object> parameters, int socialId) {
		Logger.d(getClass().getName() + "->doShare " + socialId + " " + parameters);
	}

	public void doShare(Map<String, Object> parameters, int[] socialIds) {
		// Ids print like "[1, 3]"; a null array prints "null".
		Logger.d(getClass().getName() + "->doShare " + java.util.Arrays.toString(socialIds) + " " + parameters);
	}
}
