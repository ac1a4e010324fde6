/*
 * Fetches the announcement endpoint using only the inherited SessionConfig parameters, with no
 * fields of its own.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 登录后公告
 */
public class AnnouncementRequest extends SessionConfig {

    public AnnouncementRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "announcement";
    }
}
