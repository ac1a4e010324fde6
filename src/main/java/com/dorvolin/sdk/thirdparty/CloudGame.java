/*
 * Wraps ZlMsgClient behind a static flag so each forwarding method does nothing when the client is
 * unavailable. init enables the flag if ZlMsgClient can be loaded by name, turns it back off if
 * com.hjht.msdk.HTGame also loads, and then reads a JSON config string from the client into the
 * static h5Uuid, channelId, wxOpenId and gameType fields. Any Throwable during client init or
 * parsing disables the flag. init has to run first; before it, isEnabled is false and
 * isSpecialGameType is false because gameType starts at -1.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.util.Logger;
import com.zl.lib.msg.ZlMsgClient;

import org.json.JSONObject;

/**
 * 描述：云游戏管理类
 */
public class CloudGame {
    private static String h5Uuid;
    private static String channelId;
    private static String wxOpenId;
    private static final int GAME_TYPE_0 = 0;
    private static final int GAME_TYPE_1 = 1;
    private static final int GAME_TYPE_2 = 2;
    private static final int GAME_TYPE_3 = 3;
    private static boolean cloudEnabled = false;
    private static int gameType = -1;

    public static void init(Context cxt) {
        try {
            Class.forName("com.zl.lib.msg.ZlMsgClient");
            cloudEnabled = true;
        } catch (Throwable e) {
            cloudEnabled = false;
        }
        try {
            // A loadable HTGame overrides the first check, so cloud mode is off even when
            // ZlMsgClient exists; when HTGame is absent the exception is just printed and the flag
            // keeps its value.
            Class.forName("com.hjht.msdk.HTGame");
            cloudEnabled = false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (cloudEnabled) {
            Logger.info("云游戏初始化...");
            try {
                ZlMsgClient.init(cxt);
                String configInfo = ZlMsgClient.getInstance().getConfigInfo();
                Logger.info("云游戏configInfo：" + configInfo);
                // An empty config leaves all four fields as they were, so on a first init gameType
                // stays -1.
                if (!TextUtils.isEmpty(configInfo)) {
                    JSONObject obj = new JSONObject(configInfo);
                    h5Uuid = obj.optString("h5_uuid");
                    channelId = obj.optString("channelId");
                    wxOpenId = obj.optString("wxopenid");
                    // optInt yields 0 when gameType is missing or not numeric, and optString
                    // yields an empty string for a missing key, unlike the unset -1 and null.
                    gameType = obj.optInt("gameType");
                }
            } catch (Throwable e) {
                cloudEnabled = false;
                e.printStackTrace();
                Logger.error("云游戏初始化异常");
            }
        }
    }

    public static boolean isEnabled() {
        return cloudEnabled;
    }

    /**
     * True only for gameType 2; it does not check cloudEnabled, so it reflects whatever was parsed
     * even if the flag was later cleared.
     */
    public static boolean isSpecialGameType() {
        return gameType == GAME_TYPE_2;
    }

    /**
     * Asks the client for the config string again instead of returning the parsed fields; returns
     * an empty string when disabled.
     */
    public static String getConfigInfo2() {
        String result = "";
        if (cloudEnabled) {
            Logger.info("获取云游戏配置...");
            result = ZlMsgClient.getInstance().getConfigInfo();
        }
        return result;
    }

    public static void sendPayUrl(String url) {
        if (cloudEnabled) {
            Logger.info("云游戏payUrl = " + url);
            ZlMsgClient.getInstance().sendPayInfo(url);
        }
    }

    public static void sendMiniGamePay(String serverId, String roleId, String roleName, int amount, String extInfo) {
        if (cloudEnabled) {
            Logger.info("云游戏wxMiniGamePay serverId= " + serverId + " , roleId = " + roleId + " ,roleName = " + roleName
                    + " ,money = " + amount + " ,extend = " + extInfo);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playerId", roleId);
                jsonObject.put("playerName", roleName);
                jsonObject.put("serverId", serverId);
                jsonObject.put("cash", amount);
                jsonObject.put("ext", extInfo);
                // rechargeId is always the fixed string "1", whatever the amount.
                jsonObject.put("rechargeId", "1");
                // Shares sendPayInfo with sendPayUrl: here the payload is this JSON text, there it
                // is the plain URL.
                ZlMsgClient.getInstance().sendPayInfo(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportRegisterSuccess(String userName) {
        if (cloudEnabled) {
            Logger.info("云游戏注册成功 userName = " + userName);
            ZlMsgClient.getInstance().registerSuccess(userName);
        }
    }

    /**
     * Returns false without touching ZlMsgClient when disabled, so callers need not check
     * isEnabled first.
     */
    public static boolean isWebApp2() {
        if(cloudEnabled){
            return ZlMsgClient.getInstance().isWebApp();
        }else {
            return false;
        }
    }
    
}
