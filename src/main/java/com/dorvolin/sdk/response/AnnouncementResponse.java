/*
 * Reads page_count from the reply's data object; it stays 0 when the field is absent, not a
 * number, or data is missing.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 登录后公告
 */
public class AnnouncementResponse extends BaseResponse {

    private int pageCount;

    public AnnouncementResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        pageCount = jsonObject.optInt("page_count");
    }

    public int getPageCount() {
        return pageCount;
    }
}
