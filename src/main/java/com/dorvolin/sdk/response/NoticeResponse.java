/*
 * Adds nothing to NoticeResponse2, which parses only BaseResponse's envelope.
 */
package com.dorvolin.sdk.response;

/**
 * 初始化公告 (渠道层)
 */
public class NoticeResponse extends NoticeResponse2 {

    public NoticeResponse(String response) {
        super(response);
    }
}
