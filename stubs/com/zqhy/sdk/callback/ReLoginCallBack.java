// Stand-in for the game channel SDK's callback for the account switch request.
package com.zqhy.sdk.callback;

public interface ReLoginCallBack {
    void onReLogin();
}
