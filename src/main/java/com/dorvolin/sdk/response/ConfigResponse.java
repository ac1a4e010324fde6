/*
 * Extends ConfigResponse2's parsing with one more field read from the nested base object of data.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * SDK配置 (渠道层), plus the status of the second channel ("0" = off).
 */
public class ConfigResponse extends ConfigResponse2 {

    private String statue;

    public ConfigResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // The parent parses first so its fields are filled; statue stays null when base is absent.
        super.parseJson(jsonObject);
        JSONObject baseObject = jsonObject.optJSONObject("base");
        if (baseObject != null) {
            statue = baseObject.optString("channel_status");
        }
    }

    public String getChannelStatus() {
        return statue;
    }
}
