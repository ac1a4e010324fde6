/*
 * Extends the user center reply with tip_text and click_url, which are read after the parent's red
 * point, guide and jump fields.
 */
package com.dorvolin.sdk.net.api.response;

import org.json.JSONObject;

/**
 * 用户中心, 另有提示文字和点击上报地址
 */
public class LocalInfoResponse extends RemoteInfoResponse {

    private String tipText;
    private String clickUrl;

    public LocalInfoResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // Calling super first fills the four parent fields; without it they would stay at zero or
        // null.
        super.parseJson(jsonObject);
        tipText = jsonObject.optString("tip_text");
        clickUrl = jsonObject.optString("click_url");
    }

    public String getTipText() {
        return tipText;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
