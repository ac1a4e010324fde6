/*
 * Reads four integers from the data object: play_time, auth_type, remind_time and report_interval.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 防沉迷: 剩余游戏时长 (分钟, -1 不限)
 */
public class PlayTimeResponse extends BaseResponse {

    private int playTime;
    private int authType;
    private int remindTime;
    private int reportInterval;

    public PlayTimeResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // Every field defaults to 0 when absent or not numeric, so a missing play_time reads as
        // zero minutes left rather than the -1 that means unlimited.
        playTime = jsonObject.optInt("play_time");
        authType = jsonObject.optInt("auth_type");
        remindTime = jsonObject.optInt("remind_time");
        reportInterval = jsonObject.optInt("report_interval");
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getAuthType() {
        return authType;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public int getReportInterval() {
        return reportInterval;
    }
}
