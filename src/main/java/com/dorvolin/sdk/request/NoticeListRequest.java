/*
 * Calls the cloudLogin endpoint with only the inherited session parameters, and the class holds no
 * fields.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 云游戏登录 (按设备)
 */
public class NoticeListRequest extends SessionConfig {

    public NoticeListRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "cloudLogin";
    }
}
