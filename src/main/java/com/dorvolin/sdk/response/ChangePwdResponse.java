/*
 * Keeps the username from the reply's data object as accountName; "" when the key is absent, null
 * when data itself is missing.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 重置密码
 */
public class ChangePwdResponse extends BaseResponse {

    private String accountName;

    public ChangePwdResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        accountName = jsonObject.optString("username");
    }

    public String getAccountName() {
        return accountName;
    }
}
