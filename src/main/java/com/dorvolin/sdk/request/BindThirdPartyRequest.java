package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 第三方账号自动重登 (保存的账号和密码)
 */
public class BindThirdPartyRequest extends SessionConfig {

    private String key;
    private String pwd;

    public BindThirdPartyRequest(Context context, String key, String pwd) {
        super(context);
        this.key = key;
        this.pwd = pwd;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "thirdRelogin";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", key);
        params.put("password", pwd);
        return params;
    }
}
