/*
 * Adds no fields; compare getState with 1 for success.
 */
package com.dorvolin.sdk.response;

/**
 * 绑定手机号上报
 */
public class PhoneCodeResponse extends BaseResponse {

    public PhoneCodeResponse(String response) {
        super(response);
    }
}
