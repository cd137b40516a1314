/*
 * Wraps the core and plugin managers behind one lazily created instance, whose constructor loads
 * the plugins and creates the platform and share singletons first. init needs a non-null app info
 * map, which becomes InitParams for the core before the plugins get the activity, and release
 * hands teardown to the plugins.
 */
package com.sy.framework;

import android.app.Activity;

import com.s.core.common.CoreInfo;
import com.s.core.common.CoreManager;
import com.s.core.config.InitParams;
import com.app.core.plugin.PluginManager;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.Map;

public final class SYSDK {
	
	private static SYSDK sInstance;

	public SYSDK() {

		PluginManager.getInstance().load();
 		SYSDKPlatform.getInstance();
 		SYSDKShare.getInstance();
	}
	
	public static SYSDK getInstance() {
		// The first caller creates the instance, so the constructor's plugin load runs on that
		// caller's thread.
		if(sInstance == null){
			sInstance = new SYSDK();
		}
		return sInstance;
	}
	
	public void init(Activity activity, Map<String, String> appInfo) {
		if(appInfo == null){
			throw new RuntimeException("初始化参数为空");
		}
        CoreManager.getInstance().init(new InitParams(appInfo));
		PluginManager.getInstance().init(activity);
	}

    public void release() {
        PluginManager.getInstance().release();
    }

    public void setDebug(boolean isDebugEnv){
        CoreManager.getInstance().setDebug(isDebugEnv);
    }
	
	public String getSDKVersion(){		
		return CoreInfo.getSDKVersion();
	}
}
