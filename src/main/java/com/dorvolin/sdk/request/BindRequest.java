/*
 * Sends a username and password to the bindAccount endpoint, alongside the base session
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 给当前用户绑定账号密码
 */
public class BindRequest extends SessionConfig {

    private String userName;
    private String password;

    public BindRequest(Context context, String userName, String password) {
        super(context);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "bindAccount";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Uses the same username and password keys as NormalAccountLoginRequest, and they
        // overwrite base entries with those names.
        params.put("username", userName);
        params.put("password", password);
        return params;
    }
}
