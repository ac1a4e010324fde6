/*
 * Calls the gameInfo endpoint with an action and a code string added to the base session
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 游戏信息
 */
public class GameInfoRequest extends SessionConfig {

    private String action;
    private String code;

    public GameInfoRequest(Context context, String action, String code) {
        super(context);
        this.action = action;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "gameInfo";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Both strings are forwarded unchanged, and action and code replace any base entries with
        // those keys.
        params.put("action", action);
        params.put("code", code);
        return params;
    }
}
