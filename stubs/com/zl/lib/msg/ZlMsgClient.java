package com.zl.lib.msg;

import android.content.Context;

// Stand-in for the cloud-game client (not served): there is no cloud-game host here, so it never
// connects; init fails, and so does anything sent.
public class ZlMsgClient {
    private static final ZlMsgClient INSTANCE = new ZlMsgClient();

    public static void init(Context context) {
        throw notConnected();
    }

    public static ZlMsgClient getInstance() {
        return INSTANCE;
    }

    public String getConfigInfo() {
        return null;
    }

    public void sendPayInfo(String info) {
        throw notConnected();
    }

    public void registerSuccess(String userName) {
        throw notConnected();
    }

    public boolean isWebApp() {
        return false;
    }

    private static IllegalStateException notConnected() {
        return new IllegalStateException("no cloud-game host to connect to");
    }
}
