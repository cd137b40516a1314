// Stand-in for the game channel SDK's callback for the payment result.
package com.zqhy.sdk.callback;

public interface PayCallBack {
    void onPaySuccess(String orderId);
    void onPayFailure(String errmsg);
    void onPayCancel();
}
