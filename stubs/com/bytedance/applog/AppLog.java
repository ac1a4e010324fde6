package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

// Stand-in for Ocean Engine (Toutiao) AppLog (not served): it writes each event it is given to the
// logger of its InitConfig.
public class AppLog {
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    static void log(String event) {
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        } else {
            Log.i("AppLog", event);
        }
    }
}
