/*
 * Adds nothing to NoticeRequest2, so it requests the same notice endpoint.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 初始化公告 (渠道层)
 */
public class NoticeRequest extends NoticeRequest2 {

    public NoticeRequest(Context context) {
        super(context);
    }
}
