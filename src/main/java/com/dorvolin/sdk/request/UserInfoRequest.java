/*
 * Requests the "userInfo" action; it adds no fields to SessionConfig's common parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 本机注册信息 (账号、手机、密码、身份证)
 */
public class UserInfoRequest extends SessionConfig {

    public UserInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "userInfo";
    }
}
