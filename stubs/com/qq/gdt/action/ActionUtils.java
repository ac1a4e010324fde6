package com.qq.gdt.action;

// Stand-in for GDT's game action helpers (not served): each hands its event on to GDTAction.logAction.
public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER " + method + " success=" + success);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.logAction("CREATE_ROLE " + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.logAction("UPDATE_LEVEL " + level);
    }

    public static void onPurchase(String type, String name, String id, int count, String channel, String currency,
                                  int value, boolean success) {
        // Logs value before currency, the reverse of the parameter order, e.g. "600 CNY".
        GDTAction.logAction("PURCHASE " + type + " " + name + " " + id + " x" + count + " " + channel + " "
                + value + " " + currency + " success=" + success);
    }
}
