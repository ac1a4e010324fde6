/*
 * One-click login request with a fixed endpoint URL, sending the base parameters plus the
 * access_token from the constructor.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/***
 * 一键登录类
 */
public class OneClickLoginRequest extends SessionConfig {

    private String accessToken;

    public OneClickLoginRequest(Context context, String accessToken) {
        super(context);
        this.accessToken = accessToken;
    }

    @Override
    public String getUrl() {
        return "https://passport.example/?ct=index&ac=oneClickLogin";
    }

    @Override
    public Map<String, String> getParams() {
        // Base parameters come first, so an access_token key already present in them is replaced
        // by the constructor's value.
        Map<String, String> params = super.getParams();
        params.put("access_token", accessToken);
        return params;
    }
}
