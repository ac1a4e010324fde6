/*
 * Parses nothing extra from the reply; getCode simply returns the error code held by BaseResponse.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.response.BaseResponse;

/**
 * 直播间心跳
 */
public class AgeLimitResponse extends BaseResponse {

    public AgeLimitResponse(String response) {
        super(response);
    }

    public int getCode() {
        return getErrorCode();
    }
}
