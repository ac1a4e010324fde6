/*
 * Holds one eager singleton whose init starts CrashReport with the static appId, only when
 * AppConfig.initBugly returns true.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Application;

import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly崩溃上报，sswl_config.json的bugly节点配置了appId且带有Bugly库时开启
 */
public class BuglyConfig {
    public static String appId;
    private static final BuglyConfig instance = new BuglyConfig();

    public static BuglyConfig getInstance() {
        return instance;
    }

    public void init(Application application) {
        if (AppConfig.initBugly(application)) {
            // Logger.DEBUG is passed as Bugly's debug-mode flag, so its logging follows the SDK's
            // own debug switch.
            CrashReport.initCrashReport(application, appId, Logger.DEBUG);
            Logger.i("min77", "Bugly初始化：" + appId);
        }
    }
}
