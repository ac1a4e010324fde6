/*
 * Builds the session request for the rechargeData endpoint, adding an order number and an amount
 * on top of the base parameters from SessionConfig.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * 充值数据 (广告归因)
 */
public class PlayTimeRequest extends SessionConfig {

    private String orderSn;
    private float amount;

    public PlayTimeRequest(Context context, String orderSn, float amount) {
        super(context);
        this.orderSn = orderSn;
        this.amount = amount;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "rechargeData";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("order_sn", orderSn);
        // The float is sent as its decimal text, so 6f becomes "6.0" and 0.99f becomes "0.99".
        params.put("amount", String.valueOf(amount));
        return params;
    }
}
