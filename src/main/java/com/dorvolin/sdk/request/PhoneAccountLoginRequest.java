/*
 * Logs in through phoneLogin with a phone number and a code, both added to the base session
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 手机号加短信验证码登录
 */
public class PhoneAccountLoginRequest extends SessionConfig {

    private String phone;
    private String code;

    public PhoneAccountLoginRequest(Context context, String phone, String code) {
        super(context);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "phoneLogin";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        // The code is forwarded as typed, with no length or digit check here.
        params.put("code", code);
        return params;
    }
}
