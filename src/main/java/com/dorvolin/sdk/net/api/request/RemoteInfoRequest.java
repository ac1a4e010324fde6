/*
 * Requests the userCenter endpoint with only the inherited SessionConfig parameters, since no
 * fields of its own are added.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

/**
 * 用户中心红点及指引数据
 */
public class RemoteInfoRequest extends SessionConfig {

    public RemoteInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "userCenter";
    }
}
