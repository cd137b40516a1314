package com.s.core.plugin.platform;

import android.app.Activity;

import java.util.Map;

/**
 * A channel's platform plugin, as the framework calls it.
 */
public interface PlatformPlugin {
	String getName();

	void initialize(Activity activity);

	boolean isLogined();

	void doLogin();

	void doAccountSwitch();

	void doPay(Map<String, String> payInfo);

	void doExit();

	void setRoleInfo(Map<String, String> info);

	void onRoleLevelUpgrade(int level);
}
