/*
 * Copies every channel login entry from the given TreeMap into the base parameters and sends them
 * to channelLogin.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * 渠道登录: 用渠道的登录数据换取SDK用户
 */
public class LoginRequest extends SessionConfig {

    private TreeMap<String, String> channelData;

    public LoginRequest(Context context, TreeMap<String, String> channelData) {
        super(context);
        this.channelData = channelData;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "channelLogin";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (channelData != null) {
            // Channel entries are put last, so a channel key that equals a base key replaces the
            // base value; a null map adds nothing.
            params.putAll(channelData);
        }
        return params;
    }
}
