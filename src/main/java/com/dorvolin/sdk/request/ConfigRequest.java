/*
 * Adds nothing to ConfigRequest2, so it requests the same config endpoint.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * SDK配置 (渠道层)
 */
public class ConfigRequest extends ConfigRequest2 {

    public ConfigRequest(Context context) {
        super(context);
    }
}
