/*
 * Reads the payment price from the reply JSON into a float.
 */
package com.dorvolin.sdk.network.entity.response;

import com.dorvolin.sdk.response.BaseResponse;

import org.json.JSONObject;

/**
 * 渠道支付完成通知
 */
public class NotifyResponse extends BaseResponse {

    private float price;

    public NotifyResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // A missing or non-numeric price gives 0; the double is narrowed to float, which can round
        // long decimals.
        price = (float) jsonObject.optDouble("price", 0);
    }

    public float getPrice() {
        return price;
    }
}
