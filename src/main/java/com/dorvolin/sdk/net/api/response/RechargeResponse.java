/*
 * Behaves the same as NotifyResponse, which parses price from the reply; this subclass adds no
 * fields or methods.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.network.entity.response.NotifyResponse;

/**
 * 渠道支付完成通知
 */
public class RechargeResponse extends NotifyResponse {

    public RechargeResponse(String response) {
        super(response);
    }
}
