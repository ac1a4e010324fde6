package com.dorvolin.template.api;

import com.dorvolin.template.bean.PayResult;

/**
 * SDK回调
 */
public interface ChannelCallback {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     */
    void onInitFail(String msg);

    /**
     * 登录成功
     */
    void onLoginSuccess(ChannelLoginResult channelLoginResult);

    /**
     * 登录失败
     */
    void onLoginFail(String msg);

    /**
     * 支付成功
     */
    void onPaySuccess(PayResult payResult);

    /**
     * 支付失败
     */
    void onPayFail(String msg);

    /**
     * 注销,或者登出
     *
     * @param isSwitchAccount 是否需要切换账号
     */
    void onLogout(boolean isSwitchAccount);

    /**
     * 渠道退出
     */
    void onChannelExit();

    /**
     * 游戏退出
     */
    void onGameExit();
}
