/*
 * Looks up the running process name and another package's launch intent.
 */
package com.dorvolin.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

/**
 * 应用与进程相关
 */
public class AppUtil {

    /**
     * 当前进程名，取不到时为null
     */
    public static String getProcessName(Context context) {
        // On API 28 and above Application.getProcessName answers directly; otherwise, or when it
        // returns null, the running-process list is searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or the list can be null, in which case the method falls through to
        // null.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 应用的启动Intent，未安装或没有启动页时为null
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
