/*
 * Reads two text fields, gift_content and gift_detail, from the data object of the reply.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 绑定手机礼包信息
 */
public class GiftInfoResult extends BaseResponse {

    private String giftContent;
    private String giftDetail;

    public GiftInfoResult(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // optString turns a missing key into ""; both stay null only when data is missing.
        giftContent = jsonObject.optString("gift_content");
        giftDetail = jsonObject.optString("gift_detail");
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftDetail() {
        return giftDetail;
    }
}
