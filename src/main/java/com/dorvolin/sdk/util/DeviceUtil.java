/*
 * Two static checks that read live state on each call: one reads the SDK preferences, the other
 * reads the OS level and the app's target level.
 */
package com.dorvolin.sdk.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 用户中心用到的本机状态
 */
public class DeviceUtil {

    /**
     * 本机是否保存了登录用户的id(PrefsUtil.saveUserId)
     */
    public static boolean hasLocalCache(Context context) {
        return !TextUtils.isEmpty(PrefsUtil.getString(context, "user_id"));
    }

    /**
     * 系统与应用的目标版本都不低于Android 9(刘海屏等窗口接口可用)
     */
    public static boolean isMajorVersionMatch(Application application) {
        // Both parts must hold, so an Android 9 device running an app that targets a lower level
        // gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && application.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P;
    }
}
