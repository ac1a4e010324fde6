/*
 * Names the "notify" action and adds the order number as order_sn to the common, sorted and signed
 * parameters that SessionConfig supplies.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 渠道支付完成通知
 */
public class RechargeRequest extends SessionConfig {

    private String orderSn;

    public RechargeRequest(Context context, String orderSn) {
        super(context);
        this.orderSn = orderSn;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "notify";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // A null order number is sent as an empty value, not rejected.
        params.put("order_sn", orderSn);
        return params;
    }
}
