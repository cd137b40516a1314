/*
 * A singleton serving both directions. The game's calls go to the first PlatformPlugin that
 * PluginManager holds. The plugin's results come back through onCallBack and go on to the listener
 * set with setListener. Results that arrive before setListener is called are dropped.
 */
package com.sy.framework.platform;

import com.app.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.sy.framework.SYSDKListener;

import java.util.Map;

/**
 * The game's entry to the platform plugin; the plugin's results come back through onCallBack to
 * the game's listener.
 */
public final class SYSDKPlatform implements SYSDKListener {

	private static SYSDKPlatform sInstance;
	private SYSDKListener listener;

	public static SYSDKPlatform getInstance() {
		if (sInstance == null) {
			sInstance = new SYSDKPlatform();
		}
		return sInstance;
	}

	public void setListener(SYSDKListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCallBack(int code, Map<String, String> result) {
		// With no listener set, the result is discarded.
		if (listener != null) {
			listener.onCallBack(code, result);
		}
	}

	private PlatformPlugin platform() {
		// Looked up on every call, so it follows whatever PluginManager currently holds.
		return PluginManager.getInstance().getPlugin(PlatformPlugin.class);
	}

	public boolean isLogined() {
		PlatformPlugin platform = platform();
		// Returns false when no platform plugin is loaded.
		return platform != null && platform.isLogined();
	}

	public void doLogin() {
		platform().doLogin();
	}

	public void doAccountSwitch() {
		platform().doAccountSwitch();
	}

	public void doPay(Map<String, String> payInfo) {
		platform().doPay(payInfo);
	}

	public void doExit() {
		platform().doExit();
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
		platform().setRoleInfo(roleInfo);
	}

	public void onRoleLevelUpgrade(int level) {
		platform().onRoleLevelUpgrade(level);
	}
}
