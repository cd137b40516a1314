/*
 * Bridges Unity and a channel SDK in both directions. Static request methods post a Message to a
 * Handler on the main Looper, which calls the matching method on the SDKBase loaded by initialize;
 * static onX result methods post a second Message whose handling forwards the string to Unity with
 * UnitySendMessage. Each request method returns 0 as soon as its message is queued, before the SDK
 * has acted. getInstance must run before any static call, because those calls read the instance
 * field directly, and initialize must run before lifecycle forwarding or message handling reaches
 * sdkInstance.
 */
package com.elvorix.u3dplugins;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * the java bridge for unity sdk plugins
 */
public class SDKMiddleware {
	/**
	 * Created lazily without locking. The static methods read this field directly instead of
	 * calling getInstance.
	 */
	private static SDKMiddleware instance = null;
	private static String bridgePackage = "com.sydatix.sdkbridge";
	/**
	 * Name of the Unity GameObject that receives results. setUnityCallbackObject replaces it, and
	 * each send reads the current value.
	 */
	private static String u3dCallbackObject = "PlatformUtils";
	private UnityPlayerActivity activity;
	private SDKBase sdkInstance;
	
	// define result
	public static final int SDK_PAY_SUCCESS = 0;
	public static final int SDK_PAY_FAIL = 1;
	public static final int SDK_PAY_CANCEL = 2;
	public static final int SDK_PAY_LIST_SUCCESS = 3;
	public static final int SDK_PAY_LIST_FAIL = 4;
	
	// define sdk login type
	public static final int SDK_LOGIN_BY_PASSWD = 0;
	public static final int SDK_LOGIN_BY_TOKEN = 1;
	
	//define game event type
	public static final int SDK_EVENT_METHOD_SUBMIT_ROLE_LOGIN			= 0;
	public static final int SDK_EVENT_METHOD_SUBMIT_ROLE_LEVELUP		= 1;
	
	// Label of code define
	private static final int MSG_LOGIN = 1;
	private static final int MSG_LOGOUT = 2;
	private static final int MSG_CHANGE_ACCOUNT = 3;
	private static final int MSG_PAY = 4;
	private static final int MSG_GAME_EVENT	= 5;
	private static final int MSG_DID_EXIT = 6;
	private static final int MSG_EXIT = 7;
	private static final int MSG_INITSDK = 8;
	/**
	 * Each result code is its request code plus 100, for example MSG_PAY 4 and MSG_PAY_RESULT 104.
	 */
	private static final int MSG_LOGIN_RESULT = 101;
	private static final int MSG_LOGOUT_RESULT = 102;
	private static final int MSG_CHANGE_ACCOUNT_RESULT = 103;
	private static final int MSG_PAY_RESULT = 104;
	private static final int MSG_GAME_EVENT_RESULT	= 105;
	private static final int MSG_DID_EXIT_RESULT = 106;
	private static final int MSG_EXIT_RESULT = 107;
	private static final int MSG_INITSDK_RESULT = 108;
	
	public static SDKMiddleware getInstance(){
		if(instance == null){
			instance = new SDKMiddleware();
		}
		
		return instance;
	}
	
	/**
	 * set unity callback object name and method
	 */
	public static void setUnityCallbackObject(String callbackObject){
		u3dCallbackObject = callbackObject;
     }

	/**
	 * These read instance and sdkInstance directly, so they throw NullPointerException until
	 * getInstance and a successful initialize have run.
	 */
	public static int getSDKPayType(){
		return instance.sdkInstance.getPayType();
	}
	public static int getSDKLoginType(){
		return instance.sdkInstance.getLoginType();
	}
	public static String getSDKChannelInfo(){
		return instance.sdkInstance.getChannelInfo();
	}
	
	/**
	 * Returns 0 once the message is queued. The SDK's outcome arrives later through onInitSDK as
	 * the OnInitSDKResult Unity message.
	 */
	public static int initSDK(String param){
		AppUtils.logD("call init sdk :" + param);
		sendUIMessage(MSG_INITSDK, param);
		return 0;
	}
	
	/**
	 * Called by the SDK subclass with its result. The string reaches Unity unchanged, from the
	 * main thread.
	 */
	public static void onInitSDK(String param){
		sendUIMessage(MSG_INITSDK_RESULT, param);
	}
	
	public static int login(String param){
		sendUIMessage(MSG_LOGIN, param);
		return 0;
	}
	
	public static void onLogin(String param){
		sendUIMessage(MSG_LOGIN_RESULT, param);
	}
	
	public static int logout(String param){
		sendUIMessage(MSG_LOGOUT, param);
		return 0;
	}
	
	public static void onLogout(String param){
		sendUIMessage(MSG_LOGOUT_RESULT, param);
	}
	
	public static int changeAccount(String param){
		sendUIMessage(MSG_CHANGE_ACCOUNT, param);
		return 0;
	}
	
	public static void onChangeAccount(String param){
		sendUIMessage(MSG_CHANGE_ACCOUNT_RESULT, param);
	}
	
	/**
	 * The payment outcome comes back later through onPay and reaches Unity as OnPayResult.
	 */
	public static int pay(String param){
		sendUIMessage(MSG_PAY, param);
		return 0;
	}
	
	public static void onPay(String param){
		sendUIMessage(MSG_PAY_RESULT, param);
	}
	
	public static int emitGameEvent(String param){
		sendUIMessage(MSG_GAME_EVENT, param);
		return 0;
	}
	
	public static void onEmitGameEvent(String param){
		sendUIMessage(MSG_GAME_EVENT_RESULT, param);
	}
	
	public static int didExitSDK(String param){
		sendUIMessage(MSG_DID_EXIT, param);
		return 0;
	}
	
	public static void onDidSDKExit(String param){
		sendUIMessage(MSG_DID_EXIT_RESULT, param);
	}
	
	public static int exit(String param){
		sendUIMessage(MSG_EXIT, param);
		return 0;
	}
	
	public static void onSDKExit(String param){
		sendUIMessage(MSG_EXIT_RESULT, param);
	}
	
	/**
	 * Message handler
	 */
	private Handler uiMsgHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Request codes call the matching handle method, result codes forward the payload to a
			// fixed Unity method name such as OnPayResult, and unknown codes are logged as errors.
			switch(msg.what){
				case MSG_LOGIN:{
					instance.handleLogin((String)msg.obj);
				}
				break;
					
				case MSG_LOGOUT:{
					instance.handleLogout((String)msg.obj);
				}
				break;
					
				case MSG_INITSDK: {
					instance.handleInitSDK((String)msg.obj);
				}
				break;

				case MSG_CHANGE_ACCOUNT:{
					instance.handleChangeAccount((String)msg.obj);
				}
				break;
					
				case MSG_PAY:{
					instance.handlePay((String)msg.obj);
				}
				break;		
				
				case MSG_GAME_EVENT:{
					instance.handleEmitGameEvent((String)msg.obj);
				}
				break;		
				
				case MSG_DID_EXIT:{
					instance.handleDidExit((String)msg.obj);
				}
				break;		
				
				case MSG_EXIT:{
					instance.handleExit((String)msg.obj);
				}
				break;		
					
				case MSG_INITSDK_RESULT: {
					instance.sendUnityMessege("OnInitSDKResult", (String)msg.obj);
				}
				break;

				case MSG_LOGIN_RESULT:{
					instance.sendUnityMessege("OnLoginResult", (String)msg.obj);
				}
				break;
					
				case MSG_LOGOUT_RESULT:{
					instance.sendUnityMessege("OnLogoutResult", (String)msg.obj);
				}
				break;
					
				case MSG_CHANGE_ACCOUNT_RESULT:{
					instance.sendUnityMessege("OnChangeAccountResult", (String)msg.obj);
				}
				break;
					
				case MSG_PAY_RESULT:{
					instance.sendUnityMessege("OnPayResult", (String)msg.obj);
				}
				break;		
				
				case MSG_GAME_EVENT_RESULT:{
					instance.sendUnityMessege("OnEmitGameEventResult", (String)msg.obj);
				}
				break;		
				
				case MSG_DID_EXIT_RESULT:{
					instance.sendUnityMessege("OnDidExitSDKResult", (String)msg.obj);
				}
				break;		
				
				case MSG_EXIT_RESULT:{
					instance.sendUnityMessege("OnExitSDKResult", (String)msg.obj);
				}
				break;		
					
				default:
					AppUtils.logE("Unknow message code:" + msg.what + " for ui message handler");
			}
		}
	};
	
	private static void sendUIMessage(int type, Object param){
		// The payload travels in obj and is cast back to String by the handler.
		Message msg = instance.uiMsgHandler.obtainMessage(type);
		msg.obj = param;

		// Queued on the main looper, so the SDK request runs on the UI thread whatever thread Unity
		// called from.
		instance.uiMsgHandler.sendMessage(msg);
	}
	
	private void sendUnityMessege(String method, String param){
		// Results are dropped without notice until initialize has set the activity.
		if(activity != null){
			UnityPlayer.UnitySendMessage(u3dCallbackObject, method, param);
		}
	}
	
	/**
	 * Each handle method only forwards to sdkInstance, so it needs a successful initialize or it
	 * throws NullPointerException on the main thread.
	 */
	private void handleInitSDK(String param){
		sdkInstance.init(param);
	}
	
	private void handleLogin(String param){
		sdkInstance.login(param);
	}
	
	private void handleLogout(String param){
		sdkInstance.logout(param);
	}
	
	private void handleChangeAccount(String param){
		sdkInstance.changeAccount(param);
	}
	
	private void handlePay(String param){
		sdkInstance.pay(param);
	}
	
	private void handleEmitGameEvent(String param){
		sdkInstance.emitGameEvent(param);
	}
	
	private void handleDidExit(String param){
		sdkInstance.didExit(param);
	}
	
	private void handleExit(String param){
		sdkInstance.exit(param);
	}
	
	/**
	 * get current activity
	 */
	public UnityPlayerActivity currentActivity(){
		// SDKBase uses this to show dialogs and finish the app. It is null before initialize.
		return activity;
	}
	
	/**
	 * initialize the middleware
	 */
	public void initialize(UnityPlayerActivity activity){
		this.activity = activity;

        try {
        	PackageManager pm = activity.getPackageManager();
        	ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        	// The SDKInstance meta-data value names the SDKBase subclass to load, as a fully
        	// qualified class name.
        	String sdkCls = appInfo.metaData.getString("SDKInstance");
        	Class<?> clz = Class.forName(sdkCls);
        	// getConstructor needs a public constructor whose single parameter type is exactly
        	// this object's runtime class.
        	Constructor<?> constructor = clz.getConstructor(getClass());
        	sdkInstance = (SDKBase)constructor.newInstance(this);
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

    /**
     * Lifecycle and key events are forwarded one to one to the SDK instance, and onKeyDown returns
     * whatever the SDK returns.
     */
    public void onCreate() {
    	sdkInstance.onCreate();
    }

    public void onStart() {
    	sdkInstance.onStart();
    }

    public void onRestart() {
    	sdkInstance.onRestart();
    }

    public void onPause() {
    	sdkInstance.onPause();
    }

    public void onStop() {
    	sdkInstance.onStop();
    }

    public void onDestroy() {
    	sdkInstance.onDestroy();
    }

    public void onNewIntent(Intent intent) {
    	sdkInstance.onNewIntent(intent);
    }

    public void onActivityResult(int req, int res, Intent intent) {
    	sdkInstance.onActivityResult(req, res, intent);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	return sdkInstance.onKeyDown(keyCode, event);
    }
}
