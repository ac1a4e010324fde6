/*
 * Asks sendCode for a verification code, sending the phone number and a type chosen by the caller
 * beside the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 发送短信验证码 (绑定手机、手机登录等)
 */
public class OrderStatusRequest extends SessionConfig {

    private String phone;
    private String type;

    public OrderStatusRequest(Context context, String phone, String type) {
        super(context);
        this.phone = phone;
        this.type = type;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "sendCode";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        // FriendsRequest uses this endpoint with type fixed to reset_pwd, while here any type
        // string passes through.
        params.put("type", type);
        return params;
    }
}
