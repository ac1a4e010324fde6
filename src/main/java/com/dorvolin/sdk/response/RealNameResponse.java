/*
 * Envelope-only reply; success is state 1 per BaseResponse.
 */
package com.dorvolin.sdk.response;

/**
 * 动态密码校验
 */
public class RealNameResponse extends BaseResponse {

    public RealNameResponse(String response) {
        super(response);
    }
}
