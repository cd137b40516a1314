/*
 * Adapts the platform SDK to the middleware interface the Unity game calls. Game requests such as
 * init, login, pay and role reports become platform calls. The platform's numeric callback codes
 * come back as JSON results through SDKMiddleware. init registers both listeners and then checks
 * the network; while offline, a dialog that cannot be cancelled offers retry or exit. Platform
 * calls run on the UI thread of the activity taken from the middleware, and pay and role reports
 * only log an error when the platform reports no logged-in user.
 */
package com.sydatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.elvorix.u3dplugins.AppUtils;
import com.elvorix.u3dplugins.SDKBase;
import com.elvorix.u3dplugins.SDKMiddleware;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;
import com.unity3d.player.UnityPlayerActivity;
import com.sydatix.util.APNUtil;

import java.util.HashMap;
import java.util.Map;

public class SDKInstance extends SDKBase {

	private String TAG = "SDK_JYWCQ";
	/**
	 * Bound to the main looper; pay posts through it, while the other methods use
	 * activity.runOnUiThread, and both run on the UI thread.
	 */
	private Handler uimsgHandler = new Handler(Looper.getMainLooper());
	/**
	 * Captured once at construction; every dialog, finish and UI-thread post in this class uses
	 * it.
	 */
	UnityPlayerActivity activity;
	public SDKInstance(SDKMiddleware middleware){
		super(middleware);
		this.activity= middleware.currentActivity();
	}
		
	@Override
	public void init(String ext) {

		// Kept final so the listener can rerun the network check and init with the same string
		// when code 2 arrives.
		final String initJson = ext;
		SYSDKPlatform.getInstance().setListener( new SYSDKListener(){
			@Override
			public void onCallBack(int code, Map<String, String> result) {
				String msg = null;
				switch(code){
				case 1:
					msg = "初始化成功回调";
					SDKMiddleware.onInitSDK(AppUtils.wrapToJson("result", 0));
					break;
				// Code 2 reports result 1 to the game and then restarts the network check and
				// init, so each further code 2 triggers another attempt.
				case 2:
					SDKMiddleware.onInitSDK(AppUtils.wrapToJson("result", 1));
					NetworkCheckAndInit(initJson);
				   break;
				case 3:
					msg = "登录成功回调";
					// The platform's userId and token become the uid and token fields, with result
					// 0.
					SDKMiddleware.onLogin(AppUtils.wrapToJson("uid", result.get("userId"), "token", result.get("token"), "result", 0));
					break;
				// Codes 4 and 6 only set the log message; nothing is forwarded to the game.
				case 4:
					msg = "登录失败回调";
					break;
				case 5:
					msg = "账号注销成功回调";
					SDKMiddleware.onLogout(AppUtils.wrapToJson("result", 0));
					break;
				case 6:
					msg = "帐号切换失败回调";
					break;
				case 7:
					msg = "支付成功回调";
					SDKMiddleware.onPay(AppUtils.wrapToJson("result", 0));
					break;
				case 8:
					msg = "支付失败回调";
					SDKMiddleware.onPay(AppUtils.wrapToJson("result", 1));
					break;
				// Code 9 finishes the activity at once; code 10 asks first, and only the positive
				// button finishes it.
				case 9:
					msg = "第三方平台退出，请直接退出游戏";
					activity.finish();
					break;
				case 10:
					msg = "游戏自己退出，请调起自己的退出框";
					AlertDialog.Builder ab = new AlertDialog.Builder(activity);
					ab.setTitle("注意").setMessage("确定要退出吗？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
					break;
				// Codes 13 and 14, like any unlisted code, are only logged; unlisted codes log a
				// null msg.
				case 13:
					msg = "防成谜查询成功回调";
					break;
				case 14:
					msg = "防成谜查询失败回调";
					break;
				}
				// keep the login token out of the log
				Map<String, String> logged = result;
				// The masked copy leaves the platform's own map unchanged; a null result is logged
				// as null.
				if (result != null && result.containsKey("token")) {
					logged = new HashMap<String, String>(result);
					logged.put("token", "***");
				}
				Log.d(TAG, "msg:" + msg +"\t result:" + (logged != null?logged.toString() : null));
			}
		});
		SYSDKShare.getInstance().setListener(new SYSDKListener() {
			
			@Override
			public void onCallBack(int code, Map<String, String> result) {
				switch(code){
				case 0:
					// A socialId that is not an integer throws NumberFormatException here.
					int socialId = Integer.parseInt(result.get("socialId"));
					Log.d(TAG, "分享成功，socialId:" + socialId + "\t" + result.toString());
					break;
				case 1:
					Log.e(TAG,result.toString());
					break;
				}
			}
		});
		// First attempt; later attempts come from the retry button or from callback code 2.
		NetworkCheckAndInit(ext);
	}
	
	/**
	 * A retry calls this method again, so each retry rebuilds the dialog while the network is
	 * still down and calls sdkInit once it is up.
	 */
	public void NetworkCheckAndInit(final String  initString)
	{
		final String initParam = initString;
		boolean isNetwork = APNUtil.isNetworkAvailable(activity);
		if(!isNetwork){
			AlertDialog.Builder ab = new AlertDialog.Builder(activity);
			ab.setMessage("网络未连接,请检查设置网络.");
			ab.setPositiveButton("重试",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					NetworkCheckAndInit(initParam);
				}
			 });
			 ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			 ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					 // Consuming the first back press, with setCancelable(false), keeps the dialog
					 // open until retry or exit is chosen.
					 if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){
						 return true;
					 }else{
						 return false;
					 }
				}
			});
			ab.setCancelable(false);
			ab.show();
		}
		else
		{
			sdkInit(initString);
		}
	}		
	
	/**
	 * Builds a fixed app info map and, on the UI thread, turns debug off before calling init, so
	 * init always sees debug set to false.
	 */
	private void sdkInit(String initString){
		final Activity context = activity;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				final Map<String, String> appInfo = new HashMap<String, String>();
				appInfo.put("name", "锦衣卫传奇长尾");
				appInfo.put("shortName", "jywcqcw");
				appInfo.put("direction", "0");
				SYSDK.getInstance().setDebug(false);
				SYSDK.getInstance().init(context, appInfo);
			}
		});
	}
	
	@Override
	public int getLoginType() {

		return 1;
	}

	@Override
	public int getPayType() {
		return 1;
	}
	
	@Override
	public String getChannelInfo() {
		return AppUtils.wrapToJson("channelName", "SYSDK");

	}
	
	
	@Override
	public void login(String ext) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SYSDKPlatform.getInstance().doLogin();
			}
		});

	}
	
	@Override
	public void changeAccount(String ext) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SYSDKPlatform.getInstance().doAccountSwitch();		
			}
		});

	}
	
	@Override
	public void logout(String ext) {
	}
	
	@Override
	public void pay(String ext) {
		if(!SYSDKPlatform.getInstance().isLogined()){
			Log.e(TAG, "未登录状态不能调用doPay");
		}
		else{
			// Each key read below must be present in the JSON, or toString throws
			// NullPointerException.
			HashMap<String, Object> params = AppUtils.jsonToMap(ext);
			final Map<String, String> payInfo = new HashMap<String, String>();
			payInfo.put("productId", params.get("productId").toString());
			payInfo.put("productName", params.get("productName").toString());
			// The description reuses the product name.
			payInfo.put("productDesc", params.get("productName").toString());
			// The amount passes through as text, e.g. amount 6 becomes "6".
			payInfo.put("productPrice", params.get("amount").toString());
			payInfo.put("productCount", "1");
			payInfo.put("productType", params.get("productT").toString());
			AppUtils.logD("pay product type:"+params.get("productT").toString());
			
			payInfo.put("coinName", "元宝");
			// Coin rate, role level, VIP level and balance are fixed values, not taken from the
			// request.
			payInfo.put("coinRate", "10");
			payInfo.put("extendInfo", params.get("EXT").toString());	
			payInfo.put("roleId", params.get("roleId").toString());
			payInfo.put("roleName", params.get("roleName").toString());
			payInfo.put("zoneId", params.get("serverId").toString());
			payInfo.put("zoneName", params.get("serverName").toString());
			String roleLevel = "1";
			 String vipLevel = "0";
		
			payInfo.put("partyName", "");
			payInfo.put("roleLevel", roleLevel);
			payInfo.put("roleVipLevel", vipLevel);
			payInfo.put("balance", "0");
			
			Runnable runnable=new Runnable() { 
				public void run() { 
					SYSDKPlatform.getInstance().doPay(payInfo);
					} 				

			}; 
			// Runs doPay on the main thread after the map is fully built.
			uimsgHandler.post(runnable);
			
			

		}
	}
	
	@Override
	public void didExit(String ext) {
		
		// Releases the SDK without finishing the activity; exit does the reverse and finishes it
		// without release.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SYSDK.getInstance().release();
				AppUtils.logD("client manual did exit");
			}
		});

	}
	
	@Override
	public void exit(String ext) {
		activity.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back is consumed and handed to the platform's exit flow instead of closing the activity;
		// other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:{
			SYSDKPlatform.getInstance().doExit();
			ret = true;
			break;
		}
			
		default:{
			ret = super.onKeyDown(keyCode, event);
		}
		}
		return ret;
	}
	
	@Override
	public void emitGameEvent(String ext) {
		AppUtils.logD("emitGameEvent:"+ext);
		HashMap<String, Object> o = AppUtils.jsonToMap(ext);
		// The method value 0 submits role info, 1 reports a level-up, and any other value does
		// nothing after the login check.
		int method = Integer.parseInt(o.get("method").toString());
		submitRole(o,method);
		
	}

	private void submitRoleLevelUp(HashMap<String, Object> roleData) {
		if(!SYSDKPlatform.getInstance().isLogined()){
			Log.e(TAG, "未登录状态不能调用setRoleInfo");
		}
		else{
			final String level = roleData.get("roleLevel").toString();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	
	}
	
	
	
	private void submitRole(final HashMap<String, Object> roleData, final int method){
		if(!SYSDKPlatform.getInstance().isLogined()){
			Log.e(TAG, "未登录状态不能调用setRoleInfo");
		}
		else{
			// roleId, roleName, roleLevel, serverId and serverName must all be present, or
			// toString throws.
			final String roleId = roleData.get("roleId").toString();
			final String roleName = roleData.get("roleName").toString();
			final String roleLevel = roleData.get("roleLevel").toString();
			final String serverId = roleData.get("serverId").toString();
			final String serverName = roleData.get("serverName").toString();
			
			final Map<String, String> roleInfo = new HashMap<String, String>();
			roleInfo.put("roleId", roleId);
			roleInfo.put("roleName", roleName);
			roleInfo.put("zoneId", serverId);
			roleInfo.put("zoneName", serverName);
			roleInfo.put("partyName", "None");
			roleInfo.put("roleLevel", roleLevel);
			// VIP level gets the role level value, e.g. level "35" sends roleVipLevel "35".
			roleInfo.put("roleVipLevel", roleLevel);
			roleInfo.put("balance", "0");
			roleInfo.put("isNewRole", "0");
				
			
			// Parsed before posting, so a non-numeric level throws on the caller's thread even
			// when method is 0.
			final int level = Integer.parseInt(roleLevel);
	
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (method ==0){
					SYSDKPlatform.getInstance().setRoleInfo(roleInfo);
					AppUtils.logD("role login");
					}
					else if (method ==1)
					{
					SYSDKPlatform.getInstance().onRoleLevelUpgrade(level);
					AppUtils.logD("role level up:");
					}
				}
			});
		}
		
	}
	
	private void showMSGDialog(String Msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("提示");
		alertDialog.setMessage(Msg);
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});

		alertDialog.show();
	}
}
