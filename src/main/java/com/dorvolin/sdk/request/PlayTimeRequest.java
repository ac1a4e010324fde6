/*
 * Reports to the playTime endpoint with an integer report type added to the base session
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 防沉迷: 游戏时长上报
 */
public class PlayTimeRequest extends SessionConfig {

    private int reportType;

    public PlayTimeRequest(Context context, int reportType) {
        super(context);
        this.reportType = reportType;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "playTime";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The int is sent as decimal text, so for example 2 becomes "2".
        params.put("report_type", String.valueOf(reportType));
        return params;
    }
}
