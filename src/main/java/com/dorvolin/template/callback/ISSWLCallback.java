/*
 * Callbacks the game implements to learn SDK outcomes: init, login, logout or account switch,
 * channel and game exit, and pay, with failures carrying a message.
 */
package com.dorvolin.template.callback;

import com.dorvolin.template.bean.LoginResult;

/**
 * 游戏接收的SDK回调
 */
public interface ISSWLCallback {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFail(String msg);

    /**
     * 注销,或者登出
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

    void onPaySuccess();

    void onPayFail(String msg);
}
