package com.bytedance.applog;

// Stand-in for AppLog's game event helpers (not served): each event goes to AppLog's log.
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register " + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel, String currency,
                                       boolean success, int amount) {
        AppLog.log("purchase " + type + " " + name + " " + id + " x" + count + " " + channel + " " + amount + " "
                + currency + " success=" + success);
    }

    public static void onEventCreateGameRole(String role) {
        AppLog.log("create role " + role);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update level " + level);
    }
}
