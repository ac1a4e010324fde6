/*
 * Reports a tap on a float-ball tip. The click URL is added as click_url on top of SessionConfig's
 * own parameters, and the request goes to BASE_URL plus tipClick.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * 悬浮球提示的点击上报
 */
public class AccountInfoRequest extends SessionConfig {

    private String clickUrl;

    public AccountInfoRequest(Context context, String clickUrl) {
        super(context);
        this.clickUrl = clickUrl;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "tipClick";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("click_url", clickUrl);
        return params;
    }
}
