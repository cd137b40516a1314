// Stand-in for the game channel SDK's callback for the init result.
package com.zqhy.sdk.callback;

public interface InitCallBack {
    void onInitSuccess();
    void onInitFailure(String msg);
}
