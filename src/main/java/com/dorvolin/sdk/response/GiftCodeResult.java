/*
 * Reads gift_code from the data object; it is "" when absent and null when the reply carries no
 * data.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 礼包码
 */
public class GiftCodeResult extends BaseResponse {

    private String giftCode;

    public GiftCodeResult(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        giftCode = jsonObject.optString("gift_code");
    }

    public String getGiftCode() {
        return giftCode;
    }
}
