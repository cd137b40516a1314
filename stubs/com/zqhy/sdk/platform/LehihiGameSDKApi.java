// Stand-in for the game channel SDK's entry point (sign-in and billing): a local guest account and no real billing.
package com.zqhy.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.GameDataReFreshCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;

import java.util.UUID;

public class LehihiGameSDKApi {
    private static final String TAG = "ZQSDK";
    private static final String PREFS = "zqsdk_guest";

    private static LehihiGameSDKApi instance;
    private static volatile boolean paidForTest = false;

    private LehihiGameSDKApi() {
    }

    public static synchronized LehihiGameSDKApi getInstance() {
        if (instance == null) {
            instance = new LehihiGameSDKApi();
        }
        return instance;
    }

    /** Test switch: when true, pay answers success instead of "unpaid". */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void init(Activity activity, int pid, String appKey, InitCallBack callback) {
        Log.d(TAG, "init pid=" + pid + " appKey=" + appKey);
        if (pid <= 0) {
            callback.onInitFailure("invalid pid: " + pid);
        } else if (TextUtils.isEmpty(appKey)) {
            callback.onInitFailure("missing appKey");
        } else {
            callback.onInitSuccess();
        }
    }

    public void registerReLoginCallBack(ReLoginCallBack callback) {
        Log.d(TAG, "registerReLoginCallBack");
    }

    /** Logs in the device's guest account, creating it on first use, with a fresh token. */
    public void login(Activity activity, LoginCallBack callback) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        String username = prefs.getString("username", null);
        if (uid == null || username == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            username = "guest-" + uid;
            prefs.edit().putString("uid", uid).putString("username", username).apply();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Log.d(TAG, "login uid=" + uid + " username=" + username);
        callback.onLoginSuccess(uid, username, token);
    }

    public void pay(Activity activity, PayParams params, PayCallBack callback) {
        Log.d(TAG, "pay amount=" + params.amount + " product=" + params.product_name
                + " server=" + params.serverid + " role=" + params.role_id + " paidForTest=" + paidForTest);
        if (paidForTest) {
            callback.onPaySuccess("order-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        } else {
            callback.onPayFailure("unpaid");
        }
    }

    /** There is no exit screen: answers onExit at once. */
    public void exit(Activity activity, int orientation, ExitCallBack callback, String extra) {
        Log.d(TAG, "exit orientation=" + orientation);
        callback.onExit();
    }

    public void reFreshGameData(Activity activity, GameDataParams params, GameDataReFreshCallBack callback) {
        Log.d(TAG, "reFreshGameData op=" + params.getOp() + " server=" + params.getServerid()
                + " role=" + params.getRole_id() + " level=" + params.getGame_level());
        callback.reFreshOk();
    }
}
