// Stand-in for the game channel SDK's callback for the role data report result.
package com.zqhy.sdk.callback;

public interface GameDataReFreshCallBack {
    void reFreshOk();
    void reFreshFailure(String msg);
}
