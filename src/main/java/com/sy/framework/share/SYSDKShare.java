/*
 * Singleton whose constructor registers it with the EventCenter as the SIShareFinal receiver, so
 * the first getInstance call is what subscribes it; each _callback code and result map is then
 * passed to the SYSDKListener set most recently, and results that arrive while no listener is set
 * are dropped.
 */
package com.sy.framework.share;

import com.s.core.event.EventCenter;
import com.s.core.plugin.share.SIShareFinal;
import com.sy.framework.SYSDKListener;

import java.util.Map;

/**
 * Receives the share plugin's results (registered as SIShareFinal) and hands them to the game's
 * listener.
 */
public final class SYSDKShare implements SIShareFinal {

	private static SYSDKShare sInstance;
	private SYSDKListener listener;

	private SYSDKShare() {
		EventCenter.getInstance().register(SIShareFinal.class, this);
	}

	public static SYSDKShare getInstance() {
		if (sInstance == null) {
			sInstance = new SYSDKShare();
		}
		return sInstance;
	}

	public void setListener(SYSDKListener listener) {
		this.listener = listener;
	}

	@Override
	public void _callback(int code, Map<String, String> result) {
		if (listener != null) {
			listener.onCallBack(code, result);
		}
	}
}
