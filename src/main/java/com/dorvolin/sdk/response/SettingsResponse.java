/*
 * No parsed fields; the settings come from toJsonObject.
 */
package com.dorvolin.sdk.response;

/**
 * 设置
 */
public class SettingsResponse extends BaseResponse {

    public SettingsResponse(String response) {
        super(response);
    }
}
