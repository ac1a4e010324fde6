/*
 * Envelope-only reply; state, code and msg come from BaseResponse.
 */
package com.dorvolin.sdk.response;

/**
 * 初始化公告
 */
public class NoticeResponse2 extends BaseResponse {

    public NoticeResponse2(String response) {
        super(response);
    }
}
