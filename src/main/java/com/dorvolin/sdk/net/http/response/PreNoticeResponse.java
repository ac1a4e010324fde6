/*
 * Reads three optional strings from the reply, the preview image URL and the xdsdk_open and
 * xdsdk_out values, and the getters return them unchanged.
 */
package com.dorvolin.sdk.net.http.response;

import com.dorvolin.sdk.response.BaseResponse;

import org.json.JSONObject;

/**
 * 直播预告
 */
public class PreNoticeResponse extends BaseResponse {

    private String preNoticeImageUrl;
    private String xdsdkOpen;
    private String xdsdkOut;

    public PreNoticeResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // A missing key yields an empty string rather than null.
        preNoticeImageUrl = jsonObject.optString("image_url");
        xdsdkOpen = jsonObject.optString("xdsdk_open");
        xdsdkOut = jsonObject.optString("xdsdk_out");
    }

    public String getPreNoticeImageUrl() {
        return preNoticeImageUrl;
    }

    public String getXdsdkOpen() {
        return xdsdkOpen;
    }

    public String getXdsdkOut() {
        return xdsdkOut;
    }
}
