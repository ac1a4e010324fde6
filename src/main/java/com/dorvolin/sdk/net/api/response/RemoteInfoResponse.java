/*
 * Reads four user center values from the reply JSON: two integers and two strings, each optional.
 * LocalInfoResponse builds on this parsing by calling it before it reads its own keys.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.response.BaseResponse;

import org.json.JSONObject;

/**
 * 用户中心: 红点数, 指引类型, 跳转类型, 跳转id
 */
public class RemoteInfoResponse extends BaseResponse {

    private int redPoint;
    private int guideType;
    private String jumpType;
    private String jumpId;

    public RemoteInfoResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // optInt yields 0 when red_point is missing or not a number, so 0 also stands for no data.
        redPoint = jsonObject.optInt("red_point");
        guideType = jsonObject.optInt("guide_type");
        jumpType = jsonObject.optString("jump_type");
        jumpId = jsonObject.optString("jump_id");
    }

    public int getCode() {
        return getErrorCode();
    }

    public int getRedPoint() {
        return redPoint;
    }

    public int getGuideType() {
        return guideType;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }
}
