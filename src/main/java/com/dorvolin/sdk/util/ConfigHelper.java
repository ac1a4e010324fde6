/*
 * Builds the addresses of the SDK's web pages on every call, from stored values and a base URL
 * saved in the SDK preferences. The single eager instance holds no state, so each getter reads the
 * base, the saved user id and SessionConfig.TOKEN fresh at call time. Each public getter differs
 * only in the page value it passes to buildUrl.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.request.SessionConfig;

/**
 * SDK的H5页面地址：都在服务端配置的sdk_h5_url(LoginApi.fetchConfig保存)下，以page参数区分页面，
 * 并带上应用id、登录token和用户id
 */
public class ConfigHelper {
    private static final ConfigHelper instance = new ConfigHelper();

    public static ConfigHelper getInstance() {
        return instance;
    }

    public String getLandscapeUserCenterUrl(Context context) {
        return buildUrl(context, "user_center&orientation=landscape");
    }

    public String getPortraitUserCenterUrl(Context context) {
        return buildUrl(context, "user_center&orientation=portrait");
    }

    public String getNoticeUrl(Context context) {
        return buildUrl(context, "notice");
    }

    public String getAnnouncementUrl(Context context) {
        return buildUrl(context, "announcement");
    }

    /**
     * 还没有获取到配置时为""
     */
    private String buildUrl(Context context, String page) {
        String baseUrl = PrefsUtil.getString(context, "sdk_h5_url");
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        // The separator depends on the base: a base that already has a query gets "&page=", one
        // without gets "?page=". A page value such as "user_center&orientation=landscape" brings
        // its own second parameter. An unsaved user id adds an empty user_id value.
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + "page=" + page
                + "&app_id=" + AppConfig.getAppId(context)
                + "&token=" + SessionConfig.TOKEN
                + "&user_id=" + PrefsUtil.getString(context, "user_id");
    }
}
