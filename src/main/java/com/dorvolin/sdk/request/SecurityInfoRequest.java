/*
 * Requests the "securityInfo" action, sending the caller's key and pwd as fields named key and pwd
 * with the common parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 安全信息
 */
public class SecurityInfoRequest extends SessionConfig {

    private String key;
    private String pwd;

    public SecurityInfoRequest(Context context, String key, String pwd) {
        super(context);
        this.key = key;
        this.pwd = pwd;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "securityInfo";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Both values are URL-encoded in the body but enter the sign in plain form.
        params.put("key", key);
        params.put("pwd", pwd);
        return params;
    }
}
