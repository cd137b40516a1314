// Stand-in for the game channel SDK's callback for the login result.
package com.zqhy.sdk.callback;

public interface LoginCallBack {
    void onLoginSuccess(String uid, String username, String token);
    void onLoginFailure(String errmsg);
    void onLoginCancel();
}
