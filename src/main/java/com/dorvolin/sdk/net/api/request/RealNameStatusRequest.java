/*
 * Requests the liveNotice endpoint with only the base session parameters, because getParams is
 * inherited unchanged from SessionConfig.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

/**
 * 直播预告
 */
public class RealNameStatusRequest extends SessionConfig {

    public RealNameStatusRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "liveNotice";
    }
}
