/*
 * Reports a finished login or registration to analytics and to an optional extended listener. A
 * response can be parked in pendingResponse and delivered later by passing null.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;

import com.dorvolin.sdk.core.entity.LoginInfo;
import com.dorvolin.sdk.callback.CountdownHolder;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.thirdparty.AnalyticsUtil;
import com.dorvolin.sdk.util.Logger;

public class LoginResultNotifier {
    private static volatile LoginResultNotifier instance;
    /**
     * Read only when notifyLoginResult gets null. Cleared at the end of every call that passes the
     * null check.
     */
    public static LoginResponse pendingResponse;

    private LoginResultNotifier() {
    }

    public static LoginResultNotifier getInstance() {
        if (instance == null) {
            synchronized (LoginResultNotifier.class) {
                if (instance == null) {
                    instance = new LoginResultNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the registration or login event. If a listener is set, also passes the login
     * details to it and, when not called from success, starts the after-login step straight away.
     */
    public void notifyLoginResult(Context context, LoginResponse res, boolean fromSuccess) {
        if (res == null) {
            res = pendingResponse;
        }
        // With both the argument and pendingResponse null, nothing is sent and nothing is cleared.
        if (res == null) {
            Logger.e("notifyLoginResult response == null");
            return;
        }
        if (res.getRegisterFlag() == 1) {
            AnalyticsUtil.onEvent(context, "注册");
        } else {
            AnalyticsUtil.onEvent(context, "登录");
        }
        if (CountdownHolder.extendedListener != null) {
            LoginInfo info = new LoginInfo(res.getCode(),
                    res.getToken(),
                    res.getUserName(),
                    res.getUserId(),
                    res.getH5GameUrl(),
                    res.getUnderage(),
                    res.getAge(),
                    res.getPlayTime()
            );
            CountdownHolder.extendedListener.onLoginSuccess(info);
            if (!fromSuccess) {
                CountdownHolder.extendedListener.onExitGame();
            }
        }
        // Cleared even when an explicit response was passed, so a parked response is dropped
        // unsent.
        pendingResponse = null;
    }
}
