/*
 * Tells whether the current process is the app's main one by comparing the package name with the
 * process name that AppUtil reports.
 */
package com.dorvolin.template.core;

import android.content.Context;

import com.dorvolin.sdk.util.AppUtil;

public class ProcessUtil {

    /**
     * 主进程的进程名与包名相同
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        return AppUtil.getProcessName(context);
    }
}
