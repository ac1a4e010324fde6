package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

// Stand-in for Tencent GDT user-action attribution (not served): it logs each action it is given.
public class GDTAction {
    private static String actionId;
    private static String channel;
    private static String userId;

    public static void init(Context context, String actionId, String actionKey, ChannelType type, String channel) {
        GDTAction.actionId = actionId;
        GDTAction.channel = type + "/" + channel;
        logAction("INIT");
    }

    public static void logAction(String action) {
        Log.i("GDTAction", action + " actionId=" + actionId + " channel=" + channel + " user=" + userId);
    }

    public static void setUserUniqueId(String id) {
        userId = id;
    }
}
