/*
 * Keeps the username from the data object; "" when the key is absent, null when the reply has no
 * data object.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 找回密码: 手机号绑定的账号
 */
public class FriendsResponse extends BaseResponse {

    private String userName;

    public FriendsResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        userName = jsonObject.optString("username");
    }

    public String getUserName() {
        return userName;
    }
}
