package com.s.core.common;

import android.content.Context;

import com.s.core.config.InitParams;
import com.s.core.util.Logger;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the game's init params and the SDK's config asset (sysdk_config.json): the channel's
 * parameters (ext_key, app_key) and the share parameters ("share").
 */
public final class CoreManager {
	private static final String CONFIG_ASSET = "sysdk_config.json";
	private static CoreManager instance;
	private InitParams initParams;
	private JSONObject config;

	public static CoreManager getInstance() {
		if (instance == null) {
			instance = new CoreManager();
		}
		return instance;
	}

	public void init(InitParams params) {
		this.initParams = params;
	}

	public InitParams getInitParams() {
		return initParams;
	}

	public void setDebug(boolean isDebug) {
		Logger.setDebug(isDebug);
	}

	/** The config asset, read once; empty when it is missing or broken. */
	public JSONObject getConfig(Context context) {
		if (config == null) {
			try {
				InputStream in = context.getAssets().open(CONFIG_ASSET);
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				config = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
				in.close();
			} catch (Exception e) {
				Logger.e("read " + CONFIG_ASSET + " failed:" + e.toString());
				config = new JSONObject();
			}
		}
		return config;
	}

	public JSONArray getShareParams(Context context) {
		return getConfig(context).optJSONArray("share");
	}
}
