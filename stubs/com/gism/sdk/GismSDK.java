package com.gism.sdk;

import android.util.Log;

// Stand-in for UC Gism attribution (not served): in debug mode it logs each event it is given.
public class GismSDK {
    private static boolean debug;
    private static GismConfig config;

    public static void debug() {
        debug = true;
    }

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
        onEvent("init");
    }

    public static void onLaunchApp() {
        onEvent("launch");
    }

    public static void onExitApp() {
        onEvent("exit");
    }

    public static void onEvent(String event) {
        if (debug) {
            Log.i("GismSDK", event + " app=" + config);
        }
    }
}
