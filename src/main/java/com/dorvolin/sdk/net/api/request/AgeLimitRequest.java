/*
 * Sends a live-room heartbeat. The stream key is added as stream_key to SessionConfig's own
 * parameters, and the request goes to BASE_URL plus liveHeartbeat. Each object carries one stream
 * key.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * 直播间心跳
 */
public class AgeLimitRequest extends SessionConfig {

    private String streamKey;

    public AgeLimitRequest(Context context, String streamKey) {
        super(context);
        this.streamKey = streamKey;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "liveHeartbeat";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("stream_key", streamKey);
        return params;
    }
}
