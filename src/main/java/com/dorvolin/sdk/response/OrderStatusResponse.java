/*
 * Envelope-only reply: success is judged by state, failure text by msg.
 */
package com.dorvolin.sdk.response;

/**
 * 发送短信验证码
 */
public class OrderStatusResponse extends BaseResponse {

    public OrderStatusResponse(String response) {
        super(response);
    }
}
