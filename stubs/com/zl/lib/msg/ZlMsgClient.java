package com.zl.lib.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

// Stand-in for the cloud-game client (not served). There is a cloud-game host only when the system
// property sswl.cloudgame holds the config it hands the game (JSON: h5_uuid, channelId, wxopenid,
// gameType); without it init fails, so the game runs as a plain app. What the game sends is logged.
public class ZlMsgClient {
    private static final ZlMsgClient INSTANCE = new ZlMsgClient();

    public static void init(Context context) {
        if (TextUtils.isEmpty(System.getProperty("sswl.cloudgame"))) {
            throw new IllegalStateException("no cloud-game host to connect to");
        }
    }

    public static ZlMsgClient getInstance() {
        return INSTANCE;
    }

    public String getConfigInfo() {
        return System.getProperty("sswl.cloudgame");
    }

    public void sendPayInfo(String info) {
        Log.i("ZlMsgClient", "pay " + info);
    }

    public void registerSuccess(String userName) {
        Log.i("ZlMsgClient", "register " + userName);
    }

    public boolean isWebApp() {
        return false;
    }
}
