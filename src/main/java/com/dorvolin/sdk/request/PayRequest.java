/*
 * Passes its constructor arguments straight to CreateOrderRequest, so it sends the same
 * createOrder endpoint and parameters, including the extra-map merge order.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 创建订单 (渠道层)
 */
public class PayRequest extends CreateOrderRequest {

    public PayRequest(Context context, Map<String, String> extra, String price, String serverId, String cpOrderId, String productId, String productName, String productDesc, String roleId, String roleName, String roleLevel, String extInfo) {
        super(context, extra, price, serverId, cpOrderId, productId, productName, productDesc, roleId, roleName, roleLevel, extInfo);
    }
}
