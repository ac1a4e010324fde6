/*
 * Envelope-only reply; further content comes from toJsonObject.
 */
package com.dorvolin.sdk.response;

/**
 * 安全信息
 */
public class SecurityInfoResponse extends BaseResponse {

    public SecurityInfoResponse(String response) {
        super(response);
    }
}
