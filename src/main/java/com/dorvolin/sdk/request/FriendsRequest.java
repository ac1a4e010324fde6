/*
 * Requests a verification code from the sendCode endpoint for a phone number, always with type
 * reset_pwd.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 找回密码: 发送短信验证码
 */
public class FriendsRequest extends SessionConfig {

    private String phone;

    public FriendsRequest(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "sendCode";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        // Fixed here, unlike OrderStatusRequest, which calls the same endpoint with a type chosen
        // by the caller.
        params.put("type", "reset_pwd");
        return params;
    }
}
