/*
 * Logs in through the login endpoint by adding the given name and password to the base session
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 账号密码登录
 */
public class NormalAccountLoginRequest extends SessionConfig {

    private String name;
    private String password;

    public NormalAccountLoginRequest(Context context, String name, String password) {
        super(context);
        this.name = name;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "login";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The name field is sent under the key username, the same key BindRequest and
        // PasswordLoginRequest use.
        params.put("username", name);
        params.put("password", password);
        return params;
    }
}
