/*
 * Sends a single phone number to the phoneReport endpoint under the phone key, beside the base
 * session parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 登录后上报本机保存的绑定手机号
 */
public class PhoneCodeRequest extends SessionConfig {

    private String phone;

    public PhoneCodeRequest(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "phoneReport";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Put after the base entries, so this value wins over any base phone entry.
        params.put("phone", phone);
        return params;
    }
}
