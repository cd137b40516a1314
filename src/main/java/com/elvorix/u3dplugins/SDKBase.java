/*
 * Abstract base for a channel SDK bridge. SDKMiddleware creates one subclass by reflection,
 * passing itself to the constructor, then forwards Unity requests to the abstract methods and
 * activity lifecycle events to the hooks here. The hooks do nothing by default, and onKeyDown adds
 * an exit confirmation on the back key.
 */
package com.elvorix.u3dplugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * base class of the SDK bridge
 */
public abstract class SDKBase {
	/**
	 * Used here to reach the current activity.
	 */
	protected SDKMiddleware middleware;
	
	/**
	 * SDKMiddleware looks up this exact constructor shape, so each subclass needs a public
	 * constructor taking one SDKMiddleware.
	 */
	public SDKBase(SDKMiddleware middleware){
		this.middleware = middleware;
	}
	
	/**
	 * SDK middleware defined method
	 */
	public abstract String getChannelInfo();
	public abstract int getLoginType();
	public abstract int getPayType();
	public abstract void init(String params);
	public abstract void login(String params);
	public abstract void logout(String params);
	public abstract void changeAccount(String params);
	public abstract void pay(String params);
	public abstract void emitGameEvent(String params);
	public abstract void didExit(String params);
	public abstract void exit(String params);
	
	/**
	 * Activity event defined method
	 */
    public void onCreate() {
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

    public void onActivityResult(int arg0, int arg1, Intent intent) {
    }
    
    /**
     * On the back key, a confirmation dialog opens on the middleware's activity; confirming
     * finishes that activity, and cancelling just closes the dialog. The method returns false for
     * every key, the back key included.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	boolean result = false;
    	
    	switch(keyCode){
	    	case android.view.KeyEvent.KEYCODE_BACK:
	    		new AlertDialog.Builder(middleware.currentActivity())
	    		.setTitle("注意")
	    		.setMessage("确定要退出吗？")
	    		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						middleware.currentActivity().finish();
					}
	    		})
	    		.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
	    		})
	    		.show();
	    		break;
	    		
    		default:
    			break;
    	}
    	
        return result;
    }
}
