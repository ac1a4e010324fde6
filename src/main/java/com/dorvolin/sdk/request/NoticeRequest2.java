/*
 * Requests the notice endpoint and relies on SessionConfig for every parameter, since getParams is
 * not overridden.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 初始化公告
 */
public class NoticeRequest2 extends SessionConfig {

    public NoticeRequest2(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "notice";
    }
}
