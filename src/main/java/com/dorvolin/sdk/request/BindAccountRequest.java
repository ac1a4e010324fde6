/*
 * Reports an action on an item to the updateReport endpoint, adding the caller's id and action
 * strings to the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 更新弹窗的操作上报 (update/cancel)
 */
public class BindAccountRequest extends SessionConfig {

    private String id;
    private String action;

    public BindAccountRequest(Context context, String id, String action) {
        super(context);
        this.id = id;
        this.action = action;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "updateReport";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("id", id);
        // Both values are sent as given, and the id and action keys replace any base entries of
        // the same name.
        params.put("action", action);
        return params;
    }
}
