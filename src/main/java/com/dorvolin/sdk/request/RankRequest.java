/*
 * Calls the rank endpoint with cookie and msg strings added to the base session parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 排行
 */
public class RankRequest extends SessionConfig {

    private String cookie;
    private String msg;

    public RankRequest(Context context, String cookie, String msg) {
        super(context);
        this.cookie = cookie;
        this.msg = msg;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "rank";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Both values pass through unchanged and overwrite any base entries named cookie or msg.
        params.put("cookie", cookie);
        params.put("msg", msg);
        return params;
    }
}
