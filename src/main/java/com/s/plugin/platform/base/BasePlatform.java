/*
 * Base for a channel's platform plugin. initialize calls init2 and then the subclass's initSdk.
 * The subclass reports progress through the protected hooks, and each hook forwards a code to
 * SYSDKPlatform.onCallBack, which passes it on to the game's listener: 1 init ok, 3 login ok, 7
 * pay ok, 9 exit, plus the failure codes carried by ResultMessages. State shared across calls is
 * the session flags, the role in gameInfo and the last order. A login asked for before the SDK is
 * ready is held in loginRequested and replayed by onInitSuccess.
 */
package com.s.plugin.platform.base;

import android.app.Activity;

import com.app.core.plugin.BasePlugin;
import com.s.core.common.CoreManager;
import com.s.core.config.InitParams;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.util.Logger;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.ResultMessages;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of a channel's platform plugin: keeps the session, the role and the order, and reports
 * results to SYSDKPlatform with the SYSDKListener codes.
 */
public abstract class BasePlatform extends BasePlugin implements PlatformPlugin {

	/** The role the game reported, with setRoleInfo or in a pay. */
	public static final class GameInfo {
		public String serverId;
		public String serverName;
		public String roleId;
		public String roleName;
		public int gameLevel;
	}

	protected boolean initCalled = false;
	/**
	 * Set only by onInitSuccess.
	 */
	protected boolean sdkReady = false;
	/**
	 * Cleared by handleLogin; when it is true at init success, doLogin runs again.
	 */
	protected boolean loginRequested = false;
	/**
	 * Private, so only handleLogin sets it and resetSession clears it.
	 */
	private boolean logined = false;
	/**
	 * One instance per plugin; readRole and the level setters overwrite it field by field.
	 */
	protected GameInfo gameInfo = new GameInfo();
	/**
	 * The last order built by doPay, replaced on each pay.
	 */
	protected PayOrder orderInfo;

	public abstract String getPlatformName();

	public abstract String getPlatformSDKVersion();

	protected abstract void initSdk();

	protected abstract void pay2(PayOrder order);

	@Override
	public String getName() {
		return getPlatformName();
	}

	@Override
	public void initialize(Activity activity) {
		// init2 gets the activity before the subclass starts its SDK.
		init2(activity);
		initSdk();
	}

	protected JSONObject getConfig() {
		// CoreManager reads the asset once per process and returns an empty object when it is
		// missing.
		return CoreManager.getInstance().getConfig(getActivity());
	}

	protected InitParams getScreenConfig() {
		// Null until CoreManager.init has been called.
		return CoreManager.getInstance().getInitParams();
	}

	@Override
	public boolean isLogined() {
		return logined;
	}

	public void resetSession() {
		logined = false;
	}

	@Override
	public void doLogin() {
		Logger.d(getName() + "->doLogin");
	}

	@Override
	public void doAccountSwitch() {
		Logger.d(getName() + "->doAccountSwitch");
	}

	@Override
	public void doExit() {
		Logger.d(getName() + "->doExit");
	}

	@Override
	public void doPay(Map<String, String> payInfo) {
		// The role is read from the pay info first, so a pay updates gameInfo even without
		// setRoleInfo.
		readRole(payInfo);
		orderInfo = new PayOrder(payInfo);
		pay2(orderInfo);
	}

	@Override
	public void setRoleInfo(Map<String, String> info) {
		readRole(info);
		// roleLevel must be numeric; null or text throws NumberFormatException after readRole has
		// already stored the other fields.
		gameInfo.gameLevel = Integer.parseInt(info.get("roleLevel"));
	}

	@Override
	public void onRoleLevelUpgrade(int level) {
		gameInfo.gameLevel = level;
		// Only logs unless a subclass overrides it.
		reportRoleStatus();
	}

	private void readRole(Map<String, String> info) {
		gameInfo.roleId = info.get("roleId");
		gameInfo.roleName = info.get("roleName");
		// The zoneId and zoneName keys fill serverId and serverName; a missing key stores null.
		gameInfo.serverId = info.get("zoneId");
		gameInfo.serverName = info.get("zoneName");
	}

	/** Called when the role's level changes. */
	protected void reportRoleStatus() {
		Logger.d(getName() + "->reportRoleStatus");
	}

	protected void sendRoleStatus(int type) {
		Logger.d(getName() + " role status " + type + ": " + gameInfo.roleId + " level " + gameInfo.gameLevel);
	}

	protected void onInitSuccess() {
		sdkReady = true;
		// Init ok is code 1 with no result map.
		SYSDKPlatform.getInstance().onCallBack(1, null);
		// Replays a login that was asked for before the SDK was ready.
		if (loginRequested) {
			doLogin();
		}
	}

	protected void handleInitResult(ResultMessages result) {
		// e.g. initFailed("x") sends code 2 with {"msg": "x"}.
		SYSDKPlatform.getInstance().onCallBack(result.code, result.toMap());
	}

	protected void handleLogin(Map<String, String> data) {
		// Set before the callback, so a listener calling isLogined already sees true.
		logined = true;
		loginRequested = false;
		SYSDKPlatform.getInstance().onCallBack(3, data);
	}

	protected void handleLoginResult(ResultMessages result) {
		SYSDKPlatform.getInstance().onCallBack(result.code, result.toMap());
	}

	protected void notifyPaySuccess() {
		// Pay ok is code 7 with no data.
		SYSDKPlatform.getInstance().onCallBack(7, null);
	}

	protected void handlePayResult(ResultMessages result) {
		SYSDKPlatform.getInstance().onCallBack(result.code, result.toMap());
	}

	protected void onExitGame() {
		// Exit is code 9 with no data.
		SYSDKPlatform.getInstance().onCallBack(9, null);
	}
}
