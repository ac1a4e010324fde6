/*
 * Asks the liveInfo endpoint about one room, adding the caller's roomId as room_id to the base
 * parameters.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * 直播间信息
 */
public class VerifyResultRequest extends SessionConfig {

    private String roomId;

    public VerifyResultRequest(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "liveInfo";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Put after the base entries, so it replaces any base room_id value.
        params.put("room_id", roomId);
        return params;
    }
}
