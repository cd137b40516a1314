/*
 * Routes JPush alias, tag and local-notification requests from static entry points through a
 * Handler, so the JPush calls run on that Handler's thread; it also starts the GCloud voice engine
 * when the activity is created. Each request is queued as a Message whose what code picks the
 * JPush action, and the handler drops all of them while the static disable flag is set. initialize
 * must run before queued messages are handled and before onCreate, since both use the activity and
 * the flag it reads from manifest meta-data. Alias and tag results come back through two
 * TagAliasCallback objects that only log them.
 */
package com.elvorix.u3dplugins;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;

import java.util.LinkedHashSet;
import java.util.Set;

public class PluginMiddleware {
	/**
	 * getInstance creates this lazily without locking, and that first call also builds mHandler.
	 */
	private static PluginMiddleware instance = null;
	/**
	 * These are the what codes for mHandler. MSG_TRACK_ANALYTICS is handled as a no-op.
	 */
	private static final int MSG_SET_ALIAS = 1;
	private static final int MSG_SET_TAGS = 2;
	private static final int MSG_ADD_LOCALNOTIFICATION = 3;
	private static final int MSG_DEL_LOCALNOTIFICATION = 4;
	private static final int MSG_TRACK_ANALYTICS = 5;
	/**
	 * Set by initialize from the DisablePlugins meta-data. When true, the handler drops every
	 * message and onCreate skips the voice engine.
	 */
	public static boolean disable = false;
	private UnityPlayerActivity activity;
	
	public static PluginMiddleware getInstance(){
		if(instance == null){
			instance = new PluginMiddleware();
		}
		
		return instance;
	}
	
	/**
	 * JPush related.
	 */
	public static void jpushSetAlias(String alias){
		// Queues the alias. The handler later passes it to setAliasAndTags with null tags.
		getInstance().mHandler.obtainMessage(MSG_SET_ALIAS, alias).sendToTarget();
	}
	public static void jpushSetTags(String commaSeparatedTags){
		Set<String> tags = new LinkedHashSet<String>();
		// Splits on commas, trims each part, drops empty parts and removes duplicates while
		// keeping order, so " a, b,,a " becomes [a, b].
		for (String tag : commaSeparatedTags.split(",")) {
			if (tag.trim().length() > 0)
				tags.add(tag.trim());
		}
		getInstance().mHandler.obtainMessage(MSG_SET_TAGS, tags).sendToTarget();
	}
	public static void jpushAddLocalNotification(String builderId, String content, String notiId, int broadTypeofPush,int delayTime){
		JPushLocalNotification notification = new JPushLocalNotification();
		// Both ids are parsed here, so a non-numeric builderId or notiId throws
		// NumberFormatException to the caller before anything is queued.
		notification.setBuilderId(Long.parseLong(builderId));
		notification.setContent(content);
		notification.setNotificationId(Long.parseLong(notiId));
		// The delay is in seconds and is multiplied as a long: a delay of 60 schedules the
		// notification 60000 ms from now, and 1000L keeps large delays from overflowing int.
		notification.setBroadcastTime(System.currentTimeMillis() + delayTime * 1000L);
		getInstance().mHandler.obtainMessage(MSG_ADD_LOCALNOTIFICATION, notification).sendToTarget();
	}
	public static void jpushDeleteLocalNotification(String id){
		// The id stays a String until the handler parses it, so a non-numeric id throws on the
		// handler thread rather than here.
		getInstance().mHandler.obtainMessage(MSG_DEL_LOCALNOTIFICATION, id).sendToTarget();
	}
	
	/**
	 * SensorsAnalytics related.
	 */
	public static void sensorsAnalyticsTrack(String eventName, String properties){
	}
	
	/**
	 * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that first
	 * calls getInstance. That thread must have a Looper, or construction throws.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // The flag is checked when each message is handled, not when it is queued, so changing
            // it also affects messages already waiting.
            if (PluginMiddleware.disable) {
                return;
            }
            
            switch (msg.what) {
            case MSG_SET_ALIAS :
            	AppUtils.logD("Set alias in handler.");
                JPushInterface.setAliasAndTags(activity.getApplicationContext(), (String)msg.obj, null, mAliasCallback);
                break;
                
            case MSG_SET_TAGS :
            	AppUtils.logD("Set tags in handler.");
                JPushInterface.setAliasAndTags(activity.getApplicationContext(), null, (Set<String>)msg.obj, mTagsCallback);
                break;
                
            case MSG_ADD_LOCALNOTIFICATION :
            	AppUtils.logD("Add local notification.");
            	JPushInterface.addLocalNotification(activity.getApplicationContext(), (JPushLocalNotification)msg.obj);
            	break;
                
            case MSG_DEL_LOCALNOTIFICATION :
            	AppUtils.logD("Delete local notification.");
            	JPushInterface.removeLocalNotification(activity.getApplicationContext(), Long.parseLong((String)msg.obj));
            	break;
                
            case MSG_TRACK_ANALYTICS :
            	break;
                
            default:
            	AppUtils.logD("Unhandled msg - " + msg.what);
            }
        }
    };
    
	/**
	 * Code 0 means success, and any other code is logged with its value. Neither callback retries
	 * or reports to Unity.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        	String logs;
            switch (code) {
            case 0:
                logs = "Set alias success";
                AppUtils.logD(logs);
                break;
                
            default:
                logs = "Set alias, Failed with errorCode = " + code;
                AppUtils.logD(logs);
            }
            
        }
    };
    
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        	String logs;
            switch (code) {
            case 0:
                logs = "Set tag success";
                AppUtils.logD(logs);
                break;
                
            default:
                logs = "Set tag, Failed with errorCode = " + code;
                AppUtils.logD(logs);
            }
            
        }
    };
	
	/**
	 * initialize the plugins middleware
	 */
	public void initialize(UnityPlayerActivity activity){
		this.activity =  activity;
	    try {
	        // Reads DisablePlugins from the application's manifest meta-data, where an absent key
	        // reads as false. A NameNotFoundException is logged and leaves disable unchanged.
	        ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
	        disable = appInfo.metaData.getBoolean("DisablePlugins");
	    } catch (PackageManager.NameNotFoundException e) {
	    	AppUtils.logD(e.toString());
	        e.printStackTrace();
	    }
	}
	
    public void onCreate() {
        if (!disable) {
            // Needs initialize to have set activity first. The whole step is skipped when plugins
            // are disabled.
            GCloudVoiceEngine.getInstance().init(activity.getApplicationContext(), activity);
            AppUtils.logD("GCloudVoiceEngine inited!");
        }
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {

    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int arg0, int arg1, Intent arg2) {

    }

    /**
     * Returns false without acting on any key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return false;
    }
}
