/*
 * Connects a third-party game SDK to the BasePlatform flow. It reads an integer pid and an app key
 * from config, initialises the SDK, then passes login, pay, exit and account switch to the SDK and
 * reports the outcomes through the base handle methods. The username and token from a successful
 * login are kept in fields and reused by pay2 and submitRoleData. Role data goes to the SDK with
 * op 1 from setRoleInfo, 2 from onRoleLevelUpgrade and 3 on exit, and the SDK's float window
 * follows resume, stop and destroy.
 */
package com.s.plugin.platform;

import android.content.res.Configuration;
import android.widget.Toast;

import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.ResultMessages;
import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.GameDataReFreshCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.platform.LehihiGameSDKApi;
import com.zqhy.sdk.ui.FloatWindowManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SPlatformWrapper extends BasePlatform {
    /**
     * 用户名
     */
    private String username;

    /**
     * 用户token
     */
    private String token;

    /**
     * 渠道id
     */
    private int pid = 0;

    /**
     * 游戏appid
     */
    private String appKey = null;

    @Override
    public String getPlatformName() {
        return "lehaihai";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "8.0.0";
    }

    @Override
    protected void initSdk() {
        // initCalled is set before the config is read, so a config error still leaves it set and
        // is reported as an init failure. Every later call then returns here without starting the SDK.
        if (initCalled) {
            return;
        }
        initCalled = true;
        try {
            // 只能整数
            pid = Integer.parseInt(getConfig().getString("ext_key"));
            appKey = getConfig().getString("app_key");
        } catch (JSONException | NumberFormatException e) {
            // 初始化失败
            e.printStackTrace();
            // On a config error a toast is shown, SDK init is skipped and the failure is reported.
            Toast.makeText(getActivity(), "初始化 参数配置错误", Toast.LENGTH_LONG).show();
            handleInitResult(ResultMessages.initFailed(e.toString()));
            return;
        }
        // SDK初始化
        LehihiGameSDKApi.getInstance().init(getActivity(), pid, appKey, new InitCallBack() {
            @Override
            public void onInitSuccess() {
                // 初始化成功回调
                SPlatformWrapper.this.onInitSuccess();
                // 注册切换账号回调
                LehihiGameSDKApi.getInstance().registerReLoginCallBack(new ReLoginCallBack() {
                    @Override
                    public void onReLogin() {
                        // resetSession runs before doLogin, so the new login starts only after the
                        // old session has been reset; doAccountSwitch keeps the same order.
                        SPlatformWrapper.this.resetSession();
                        SPlatformWrapper.this.doLogin();
                    }
                });
            }

            @Override
            public void onInitFailure(String msg) {
                // 初始化失败
                SPlatformWrapper.this.handleInitResult(ResultMessages.initFailed(msg));
            }
        });
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // The flag is set before the readiness check, so the request is recorded even when this
        // call only starts init. While init is still pending, initSdk returns at once because
        // initCalled is set, so in that case this call sets the flag and nothing else.
        loginRequested = true;
        if (sdkReady == false) {
            initSdk();
            return;
        }
        // 对接真实SDK的login
        LehihiGameSDKApi.getInstance().login(getActivity(), new LoginCallBack() {
            @Override
            public void onLoginSuccess(String uid, String username, String token) {
                Map<String, String> data = new HashMap<>();
                // 这些字段会被之后的登录覆盖，在此之前pay2和submitRoleData都会读取它们。
                SPlatformWrapper.this.username = username;
                SPlatformWrapper.this.token = token;
                // 登录验证唯一id。
                data.put("userId", uid);
                data.put("username", username);
                // 用于Token验证的参数
                data.put("token", token);
                // 登陆成功
                SPlatformWrapper.this.handleLogin(data);
            }

            @Override
            public void onLoginFailure(String errmsg) {
                // 登陆失败
                SPlatformWrapper.this.handleLoginResult(ResultMessages.loginFailed(errmsg));
            }

            @Override
            public void onLoginCancel() {
                // 登陆取消
                SPlatformWrapper.this.handleLoginResult(ResultMessages.loginCancelled());
            }
        });
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        resetSession();
        doLogin();
    }

    @Override
    protected void pay2(final PayOrder order) {
        PayParams payParams = new PayParams();
        // 支付相关信息。回调参数
        payParams.extendsinfo = order.extendsInfo;
        // 用户相关信息
        payParams.username = username;
        payParams.token = token;
        // 游戏相关信息
        payParams.serverid = gameInfo.serverId;
        payParams.amount = orderInfo.amount;
        payParams.role_id = gameInfo.roleId;
        payParams.role_name = gameInfo.roleName;
        payParams.product_name = orderInfo.productName;
        payParams.servername = gameInfo.serverName;
        LehihiGameSDKApi.getInstance().pay(getActivity(), payParams, new PayCallBack() {
            @Override
            public void onPaySuccess(String orderId) {
                // A success goes to notifyPaySuccess, while a failure or a cancel goes to
                // handlePayResult with the matching ResultMessages value.
                SPlatformWrapper.this.notifyPaySuccess();
            }

            @Override
            public void onPayFailure(String errmsg) {
                SPlatformWrapper.this.handlePayResult(ResultMessages.payFailed(errmsg));
            }

            @Override
            public void onPayCancel() {
                SPlatformWrapper.this.handlePayResult(ResultMessages.payCancelled());
            }
        });
    }

    @Override
    public void doExit() {
        super.doExit();
        // 退出游戏
        int orientation = (getScreenConfig().direction == 0) ? 0 : 1;
        LehihiGameSDKApi.getInstance().exit(getActivity(), orientation, new ExitCallBack() {
            @Override
            public void onExit() {
                // 退出SDK
                SPlatformWrapper.this.submitRoleData(3);
                SPlatformWrapper.this.onExitGame();
            }

            @Override
            public void onContinueGame() {
                // 继续游戏
            }

            @Override
            public void onCancel() {
                // 隐藏SDK退出界面
            }
        }, null);
    }

    @Override
    public void setRoleInfo(Map<String, String> info) {
        super.setRoleInfo(info);
        // 进入游戏
        submitRoleData(1);
    }

    /**
     * Sends the current role data to the SDK, using type as the op value.
     */
    private void submitRoleData(int type) {
        // 创建游戏相关数据实例
        GameDataParams gdp = new GameDataParams();
        // 设置游戏相关信息
        try {
            gdp.setUsername(username);
            gdp.setToken(token);
            // parseInt throws when serverId or roleId is not an integer string; a null gameInfo
            // throws too, and the catch below handles every one of these cases.
            gdp.setServerid(Integer.parseInt(gameInfo.serverId));
            gdp.setServername(gameInfo.serverName);
            gdp.setRole_id(Integer.parseInt(gameInfo.roleId));
            gdp.setRole_name(gameInfo.roleName);
            gdp.setOp(type);
            gdp.setGame_level(gameInfo.gameLevel);
        } catch (Exception e) {
            gdp.setUsername("");
            gdp.setToken("");
            gdp.setServerid(1);
            gdp.setServername("");
            gdp.setRole_id(0L);
            gdp.setRole_name("");
            gdp.setOp(type);
            gdp.setGame_level(0);
        }
        // Both callbacks are empty, so a failed refresh is neither retried nor reported.
        LehihiGameSDKApi.getInstance().reFreshGameData(getActivity(), gdp, new GameDataReFreshCallBack() {
            @Override
            public void reFreshOk() {
                // 回调成功
            }

            @Override
            public void reFreshFailure(String msg) {
                // 提交失败的描述信息，可作为调试信息查看
            }
        });
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        // 角色升级
        submitRoleData(2);
    }

    @Override
    protected void reportRoleStatus() {
        sendRoleStatus(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 显示悬浮球
        FloatWindowManager.getInstance(getActivity()).showFloat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatWindowManager.getInstance(getActivity()).hideFloat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatWindowManager.getInstance(getActivity()).destroyFloat();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations switches off the transition animation when the activity
        // goes to the background.
        getActivity().overridePendingTransition(0, 0);
    }

}
