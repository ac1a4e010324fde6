/*
 * Only the state, code and msg envelope fields are parsed; data stays raw.
 */
package com.dorvolin.sdk.response;

/**
 * 绑定账号
 */
public class BindResponse extends BaseResponse {

    public BindResponse(String response) {
        super(response);
    }
}
