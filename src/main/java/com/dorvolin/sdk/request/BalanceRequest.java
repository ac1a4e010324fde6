/*
 * Calls the quickAccount endpoint with the base session parameters only, since nothing is added to
 * getParams.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 快速注册: 取服务端生成的账号和密码
 */
public class BalanceRequest extends SessionConfig {

    public BalanceRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "quickAccount";
    }
}
