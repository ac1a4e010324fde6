/*
 * Requests the "settings" action; only SessionConfig's common parameters are sent.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 设置
 */
public class SettingsRequest extends SessionConfig {

    public SettingsRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "settings";
    }
}
