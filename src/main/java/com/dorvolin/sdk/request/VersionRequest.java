/*
 * Requests the "bindPhone" action, sending the phone number and SMS code as phone and code along
 * with the common session parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 绑定手机
 */
public class VersionRequest extends SessionConfig {

    private String phone;
    private String code;

    public VersionRequest(Context context, String phone, String code) {
        super(context);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "bindPhone";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Null values become empty strings when the signed body is built.
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }
}
