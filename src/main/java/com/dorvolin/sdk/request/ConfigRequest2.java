/*
 * Requests the config endpoint; getParams is inherited, so only the base session entries are sent.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * SDK配置
 */
public class ConfigRequest2 extends SessionConfig {

    public ConfigRequest2(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "config";
    }
}
