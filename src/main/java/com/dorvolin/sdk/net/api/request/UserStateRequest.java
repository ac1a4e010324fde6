/*
 * Calls the userState endpoint with only the inherited session parameters; the constructor stores
 * nothing beyond the Context.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

/**
 * 用户状态
 */
public class UserStateRequest extends SessionConfig {

    public UserStateRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "userState";
    }
}
