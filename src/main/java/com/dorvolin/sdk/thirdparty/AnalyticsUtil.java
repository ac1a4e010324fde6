/*
 * Gates page and event logging behind a flag set by init from AppConfig.initTalkingData; before
 * init, or when that returns false, every call does nothing.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;

/**
 * TalkingData统计的封装，sswl_config.json的talkingdata节点配置了appId和channelId时开启。
 * TalkingData SDK不在本工程中(没有可用的发布包)，所以这里是替身：开启后页面和事件只记入日志。
 */
public class AnalyticsUtil {
    /**
     * Only read by init's log line; nothing in this class assigns them.
     */
    public static String talkingDataAppId;
    public static String talkingDataChannelId;
    private static boolean enabled = false;

    public static void init(Application application) {
        // Calling init again re-evaluates the flag, so a later false turns logging back off.
        enabled = AppConfig.initTalkingData(application);
        if (enabled) {
            Logger.i("min77", "TalkingData init: appId = " + talkingDataAppId + ", channelId = " + talkingDataChannelId);
        }
    }

    public static void onPageStart(Context context, String pageName) {
        if (enabled) {
            Logger.d("TalkingData onPageStart: " + pageName);
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        if (enabled) {
            Logger.d("TalkingData onPageEnd: " + pageName);
        }
    }

    public static void onEvent(Context context, String eventId) {
        if (enabled) {
            Logger.d("TalkingData onEvent: " + eventId);
        }
    }
}
