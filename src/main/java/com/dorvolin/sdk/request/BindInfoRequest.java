/*
 * Queries the bindInfo endpoint with a type and value pair placed in the parameters beside the
 * base session entries.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 绑定信息查询
 */
public class BindInfoRequest extends SessionConfig {

    private String type;
    private String value;

    public BindInfoRequest(Context context, String type, String value) {
        super(context);
        this.type = type;
        this.value = value;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "bindInfo";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Neither string is checked here; type and value are forwarded exactly as passed.
        params.put("type", type);
        params.put("value", value);
        return params;
    }
}
