package com.dorvolin.sdk.core.callback;

import com.dorvolin.sdk.core.entity.LoginInfo;

/**
 * 回调接口
 *
 */
public interface SdkListener {

    /**
     * 初始化失败
     */
    void onInitFail(String msg);

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 登录失败
     */
    void onLoginFail(String msg);

    /**
     * 登录成功
     *
     * @param info 登陆后获取用户登陆信息
     */
    void onLoginSuccess(LoginInfo info);

    /**
     * 支付失败
     */
    void onPayFail(String msg);

    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 退出接口回调
     */
    void onLogout();


    /**
     * 退出游戏的回调
     */
    void onExit();
}
