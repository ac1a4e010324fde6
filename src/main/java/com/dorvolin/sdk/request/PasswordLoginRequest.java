/*
 * Registers through the register endpoint, adding a name, password, area and type to the base
 * session parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 账号注册
 */
public class PasswordLoginRequest extends SessionConfig {

    private String name;
    private String password;
    private String area;
    private String loginType;

    public PasswordLoginRequest(Context context, String name, String password, String area, String loginType) {
        super(context);
        this.name = name;
        this.password = password;
        this.area = area;
        this.loginType = loginType;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "register";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", name);
        params.put("password", password);
        // The area value is forwarded as given, with no check.
        params.put("area", area);
        // The loginType field is sent under the key type and name under username, so field names
        // and key names differ.
        params.put("type", loginType);
        return params;
    }
}
