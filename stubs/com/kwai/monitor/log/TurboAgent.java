/*
 * Each event is only logged, and only after init with a config whose debug flag is on; otherwise
 * it is dropped.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

// Stand-in for Kuaishou attribution (not served): with debug on, it logs each event it is given, with the
// app, channel and the OAID its proxy gives.
public class TurboAgent {
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        log("init");
    }

    public static void onAppActive() {
        log("active");
    }

    public static void onRegister() {
        log("register");
    }

    public static void onPay(double amount) {
        log("pay " + amount);
    }

    public static void onPageResume(Activity activity) {
        log("resume " + activity.getLocalClassName());
    }

    public static void onPagePause(Activity activity) {
        log("pause " + activity.getLocalClassName());
    }

    public static void onGameCreateRole(String roleName) {
        log("create role " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        log("upgrade role " + level);
    }

    public static void reportGameServer(ServerType type) {
        log("game server " + type);
    }

    private static void log(String event) {
        if (config != null && config.debug) {
            Log.i("TurboAgent", event + " app=" + config.appId + "/" + config.appName + " channel=" + config.channel
                    + " oaid=" + (config.oaidProxy == null ? null : config.oaidProxy.getOAID()));
        }
    }
}
