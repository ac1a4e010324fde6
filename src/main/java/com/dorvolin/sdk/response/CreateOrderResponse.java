/*
 * Reads the order number and the pay_url and h5_url links from the reply's data object.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 创建订单
 */
public class CreateOrderResponse extends BaseResponse {

    private String orderSn;
    private String payUrl;
    private String h5Url;

    public CreateOrderResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // Absent keys yield "", but all three stay null when the reply carries no data object.
        orderSn = jsonObject.optString("order_sn");
        payUrl = jsonObject.optString("pay_url");
        h5Url = jsonObject.optString("h5_url");
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getH5Url() {
        return h5Url;
    }
}
