/*
 * Reads the SSWL_APPID entry from the meta-data of this app's own package via PackageManager.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取主项目manifest中的meta-data
 */
public class MetaDataUtil {

    /**
     * meta-data SSWL_APPID，没有时为""。数字形式的值也按字符串返回
     */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("SSWL_APPID") != null) {
                // String.valueOf covers non-string values: a manifest value of 12345 is stored as
                // a number and comes back as "12345".
                return String.valueOf(info.metaData.get("SSWL_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the bundle or the entry is absent, or when the package lookup fails.
        return "";
    }
}
