/*
 * Inherits all live room parsing from LiveInfo and adds getCode, which returns the error code kept
 * by BaseResponse.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.net.http.response.LiveInfo;

/**
 * 直播间信息
 */
public class VerifyResultResponse extends LiveInfo {

    public VerifyResultResponse(String response) {
        super(response);
    }

    public int getCode() {
        return getErrorCode();
    }
}
