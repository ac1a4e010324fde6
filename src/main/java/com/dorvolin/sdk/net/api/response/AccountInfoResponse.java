/*
 * Wraps a reply string in BaseResponse and exposes its error code through getCode, adding no
 * fields of its own.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.response.BaseResponse;

/**
 * 悬浮球提示的点击上报
 */
public class AccountInfoResponse extends BaseResponse {

    public AccountInfoResponse(String response) {
        super(response);
    }

    public int getCode() {
        return getErrorCode();
    }
}
