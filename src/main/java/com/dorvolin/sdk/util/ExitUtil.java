/*
 * Only an Activity context can finish its activities first. For any other context the process is
 * killed directly, and nothing after killProcess runs.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * 退出游戏
 */
public class ExitUtil {

    /**
     * 关闭context所在任务的全部页面并结束进程
     */
    public static void exit(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
