/*
 * Requests the "giftInfo" action, adding nothing to the common session parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 绑定手机礼包信息
 */
public class UserProfileRequest extends SessionConfig {

    public UserProfileRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "giftInfo";
    }
}
