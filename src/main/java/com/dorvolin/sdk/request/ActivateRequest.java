/*
 * Activation request that only fixes the endpoint URL; every other setting comes from
 * SessionConfig.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 激活账号类
 *
 */
public class ActivateRequest extends SessionConfig {

    public ActivateRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return "https://passport.example/?ct=index&ac=active";
    }

}
