/*
 * Reuses the PreNoticeResponse parsing of image_url, xdsdk_open and xdsdk_out and adds only
 * getCode, which returns the base error code.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.net.http.response.PreNoticeResponse;

/**
 * 直播预告
 */
public class RealNameStatusResponse extends PreNoticeResponse {

    public RealNameStatusResponse(String response) {
        super(response);
    }

    public int getCode() {
        return getErrorCode();
    }
}
