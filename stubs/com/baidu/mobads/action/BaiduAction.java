package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Stand-in for Baidu OCPC conversion actions (not served): it logs each action it is given, with the
// settings it was given, while print-log is on.
public class BaiduAction {
    private static final Map<String, Object> settings = new HashMap<>();
    private static boolean printLog;

    public static void disenableMiit(boolean disabled) {
        settings.put("miit", !disabled);
    }

    public static void setPrintLog(boolean on) {
        printLog = on;
    }

    public static void init(Context context, long appId, String appKey) {
        settings.put("appId", appId);
        logAction("INIT");
    }

    public static void setOaid(String oaid) {
        settings.put("oaid", oaid);
    }

    public static void setPrivacyStatus(int status) {
        settings.put("privacy", status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        logAction("PERMISSIONS " + Arrays.toString(permissions) + Arrays.toString(grantResults));
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void logAction(String type, JSONObject data) {
        if (printLog) {
            Log.i("BaiduAction", type + " " + data + " " + settings);
        }
    }
}
