/*
 * Reads username and password out of the reply's data object.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 快速注册: 服务端生成的账号和密码
 */
public class BalanceResponse extends BaseResponse {

    private String username;
    private String password;

    public BalanceResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // optString yields "" for a missing key, while both stay null when the reply has no data
        // object at all.
        username = jsonObject.optString("username");
        password = jsonObject.optString("password");
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
