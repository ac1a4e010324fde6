/*
 * Requests the guestLogin endpoint with no fields beyond the base session parameters from
 * SessionConfig.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 游客登录 (按设备)
 */
public class GuestLoginRequest extends SessionConfig {

    public GuestLoginRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "guestLogin";
    }
}
