/*
 * Callback set for init, login, payment and session events. It reports payment through an
 * OrderInfo instead of a success call, and adds switch-account and exit-game callbacks.
 */
package com.dorvolin.sdk.core.callback;

import com.dorvolin.sdk.core.entity.LoginInfo;
import com.dorvolin.sdk.core.entity.OrderInfo;

public interface ExtendedListener {
    public void onInitFail(String msg);
    public void onInitSuccess();
    public void onLoginFail(String msg);
    public void onLoginSuccess(LoginInfo info);
    public void onPayFail(String msg);
    public void onPayOrder(OrderInfo orderInfo);

    public void onLogout();
    public void onSwitchAccount();
    public void onExitGame();
}
