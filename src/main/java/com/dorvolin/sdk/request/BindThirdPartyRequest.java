/*
 * Sends a username and password to the thirdRelogin endpoint. The parameters have the same shape
 * as in BindRequest and only the URL differs.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 第三方账号自动重登 (保存的账号和密码)
 */
public class BindThirdPartyRequest extends SessionConfig {

    private String userName;
    private String password;

    public BindThirdPartyRequest(Context context, String userName, String password) {
        super(context);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "thirdRelogin";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // These values are put after super.getParams, so they win over any base entry that uses
        // the same key.
        params.put("username", userName);
        params.put("password", password);
        return params;
    }
}
