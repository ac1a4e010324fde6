/*
 * Stores and reads strings in a private SharedPreferences file named on each call; writes use
 * apply(), so the value is visible to reads at once but reaches disk asynchronously.
 */
package com.dorvolin.template.core;

import android.content.Context;

/**
 * 按文件名读写SharedPreferences中的字符串
 */
public class SpUtil {

    public static void putString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时为""
     */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
