/*
 * Requests the "resetPassword" action, posting phone, SMS code and new password under the keys
 * phone, code and password with the common session parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 找回密码: 用短信验证码重置密码
 */
public class ServerListRequest extends SessionConfig {

    private String phone;
    private String code;
    private String password;

    public ServerListRequest(Context context, String phone, String code, String password) {
        super(context);
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "resetPassword";
    }

    @Override
    public Map<String, String> getParams() {
        // Any of the three left null goes out as an empty value rather than failing.
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return params;
    }
}
