/*
 * Reads amount from the data object as a float.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 订单支付结果
 */
public class QueryOrderResponse extends BaseResponse {

    private float amount;

    public QueryOrderResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // Missing or non-numeric amounts become 0; the double is narrowed to float.
        amount = (float) jsonObject.optDouble("amount", 0);
    }

    public float getAmount() {
        return amount;
    }
}
