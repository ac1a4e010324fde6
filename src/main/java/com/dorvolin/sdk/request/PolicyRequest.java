/*
 * Fetches the serviceUrl endpoint, sending only the parameters inherited from SessionConfig.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 在线客服地址
 */
public class PolicyRequest extends SessionConfig {

    public PolicyRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "serviceUrl";
    }
}
