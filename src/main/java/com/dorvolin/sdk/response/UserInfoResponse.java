/*
 * Reads username, phone, password and idcard as strings from the data object of the reply.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 本机注册信息
 */
public class UserInfoResponse extends BaseResponse {

    private String userName;
    private String phone;
    private String password;
    private String idCard;

    public UserInfoResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // Each getter returns "" when its key is absent, or null when the reply carries no data
        // object, so callers should handle both.
        userName = jsonObject.optString("username");
        phone = jsonObject.optString("phone");
        password = jsonObject.optString("password");
        idCard = jsonObject.optString("idcard");
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getIdCard() {
        return idCard;
    }
}
