/*
 * Adds no fields; callers read data through toJsonObject.
 */
package com.dorvolin.sdk.response;

/**
 * 绑定信息
 */
public class BindInfoResponse extends BaseResponse {

    public BindInfoResponse(String response) {
        super(response);
    }
}
