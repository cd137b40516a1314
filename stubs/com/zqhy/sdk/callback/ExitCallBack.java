// Stand-in for the game channel SDK's callback for the exit screen result.
package com.zqhy.sdk.callback;

public interface ExitCallBack {
    void onExit();
    void onContinueGame();
    void onCancel();
}
