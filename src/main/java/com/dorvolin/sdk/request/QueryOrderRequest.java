/*
 * Asks the queryOrder endpoint about one order, passing the caller's order number as order_sn.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 查询订单支付结果
 */
public class QueryOrderRequest extends SessionConfig {

    private String orderSn;

    public QueryOrderRequest(Context context, String orderSn) {
        super(context);
        this.orderSn = orderSn;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "queryOrder";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The rechargeData request uses the same key for its order number.
        params.put("order_sn", orderSn);
        return params;
    }
}
