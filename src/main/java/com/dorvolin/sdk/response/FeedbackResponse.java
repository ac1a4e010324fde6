/*
 * Reads four integers from the data object, age, underage, is_verified and play_time, each 0 when
 * absent or not numeric.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 实名认证结果; getPlayTime = 剩余游戏时长 (分钟, -1 不限)
 */
public class FeedbackResponse extends BaseResponse {

    private int age;
    private int underage;
    private int isVerified;
    private int playTime;

    public FeedbackResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        age = jsonObject.optInt("age");
        underage = jsonObject.optInt("underage");
        isVerified = jsonObject.optInt("is_verified");
        // A missing play_time therefore reads as 0 minutes left, not the -1 that marks no limit.
        playTime = jsonObject.optInt("play_time");
    }

    public int getAge() {
        return age;
    }

    public int getUnderage() {
        return underage;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public int getPlayTime() {
        return playTime;
    }
}
