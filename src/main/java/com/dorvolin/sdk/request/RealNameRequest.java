/*
 * Sends a single code string to the checkOtp endpoint, added under the code key to the base
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 动态密码校验
 */
public class RealNameRequest extends SessionConfig {

    private String code;

    public RealNameRequest(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "checkOtp";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // No format check is made; the code is forwarded exactly as given.
        params.put("code", code);
        return params;
    }
}
