/*
 * Parses a live room reply into eight fields: strings for the URL, user, title, stream key, extra
 * data and user agent, an int type and a boolean flag. Every key is optional, so a missing one
 * leaves an empty string or 0 instead of causing a failure.
 */
package com.dorvolin.sdk.net.http.response;

import com.dorvolin.sdk.response.BaseResponse;

import org.json.JSONObject;

/**
 * 直播间信息
 */
public class LiveInfo extends BaseResponse {

    private String liveUrl;
    private int liveType;
    private String userId;
    private String liveTitle;
    private String streamKey;
    private String extraInfo;
    private boolean needSolute;
    private String userAgent;

    public LiveInfo(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        liveUrl = jsonObject.optString("live_url");
        // An absent or non-numeric live_type reads as 0.
        liveType = jsonObject.optInt("live_type");
        userId = jsonObject.optString("user_id");
        liveTitle = jsonObject.optString("live_title");
        streamKey = jsonObject.optString("stream_key");
        extraInfo = jsonObject.optString("extra_info");
        // Only the integer 1 gives true; 0, 2 or an absent key all give false.
        needSolute = jsonObject.optInt("need_solute") == 1;
        userAgent = jsonObject.optString("user_agent");
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getUserId() {
        return userId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isNeedSolute() {
        return needSolute;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
