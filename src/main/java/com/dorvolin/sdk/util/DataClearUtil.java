/*
 * Wipes the app's local data in two stages. First every preferences file is emptied with
 * synchronous commits. Then everything inside the internal files and cache directories is deleted,
 * while those two directories themselves are kept.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * 清除应用数据(设备信息调试弹窗使用)
 */
public class DataClearUtil {

    /**
     * 清空全部SharedPreferences文件，删除files和cache目录下的文件
     */
    public static void clearData(Context context) {
        PrefsUtil.getSharedPreferences(context).edit().clear().commit();
        File[] prefsFiles = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (prefsFiles != null) {
            for (File file : prefsFiles) {
                String name = file.getName();
                if (name.endsWith(".xml")) {
                    // The preferences name is the file name without its four-character ".xml"
                    // suffix, e.g. "sswl_sdk.xml" becomes "sswl_sdk". The file is emptied, not
                    // removed.
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                            .edit().clear().commit();
                }
            }
        }
        deleteChildren(context.getFilesDir());
        deleteChildren(context.getCacheDir());
    }

    /**
     * Children are deleted before their parent because a directory must be empty for delete to
     * succeed. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                deleteChildren(file);
                file.delete();
            }
        }
    }
}
