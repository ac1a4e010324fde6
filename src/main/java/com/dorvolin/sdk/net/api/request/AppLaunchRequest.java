/*
 * Reports where a click came from. The source string is added as source to SessionConfig's own
 * parameters, and the request goes to BASE_URL plus clickReport. Each object carries one source.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * 点击来源上报 (float_ball/bind_phone)
 */
public class AppLaunchRequest extends SessionConfig {

    private String source;

    public AppLaunchRequest(Context context, String source) {
        super(context);
        this.source = source;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "clickReport";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("source", source);
        return params;
    }
}
