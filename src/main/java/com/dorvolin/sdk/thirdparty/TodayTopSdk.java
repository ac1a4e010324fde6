/*
 * Bridges game events to the AppLog SDK and mirrors most of them to ReportManager with appName,
 * channel and aid attached. init must run first: it sets initialized from AppConfig.initTodayTop,
 * and every other method returns at once while that flag is false. Each event call tries
 * GameReportHelper in com.bytedance.applog and, if that throws, falls back to the class of the
 * same name in com.bytedance.applog.game.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class TodayTopSdk {
    /**
     * These public values are never assigned in this class. They are read as they stand when init
     * builds InitConfig and whenever an event is mirrored.
     */
    public static String channel;
    public static String aid;
    public static String appName;

    public static final String PHONE_ACCOUNT = "手机账号", NORMAL_ACCOUNT = "普通账号", GUEST_ACCOUNT = "游客账号";
    private static boolean initialized = false;

    public static void init(Context context) {
        // Reassigned on every call, so a later init whose config check fails turns all reporting
        // off again.
        initialized = AppConfig.initTodayTop(context);
        if (!initialized)
            return;

        Logger.debug("今日头条初始化");
        InitConfig initConfig = new InitConfig(aid, channel);
        initConfig.setUriConfig(0);
        // 设置内置日志
        initConfig.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Logger.i("todayTop", s);
            }
        });
        initConfig.setEnablePlay(true);
        // 设置自动开启埋点上报
        initConfig.setAutoStart(true);

        AppLog.init(context, initConfig);

        Map<String, Object> params = new HashMap<>();
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        ReportManager.getInstance().reportEvent(context, "todaytop_init", params);
    }

    public static void reportRegister(Context context
            , String registMethod, boolean isSuccess) {
        if (!initialized)
            return;

        // 注册信息上报接口
        Logger.debug("今日头条注册：registMethod = " + registMethod + " ,isSuccess = " + isSuccess);
        // A Throwable from the first class, such as the class being absent at runtime, moves the
        // call to the com.bytedance.applog.game variant. A throw from that variant propagates and
        // skips the ReportManager event.
        try {
            GameReportHelper.onEventRegister(registMethod, isSuccess);
        } catch (Throwable throwable) {
            Logger.w("头条sdk 6.6.2");
            com.bytedance.applog.game.GameReportHelper.onEventRegister(registMethod, isSuccess);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("isSuccess", isSuccess);
        params.put("registMethod", registMethod);
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        ReportManager.getInstance().reportEvent(context, "todaytop_register", params);
    }

    public static void reportPurchase(Context context, PayOrderInfo payInfo) {
        if (!initialized)
            return;

        String sGoodsName = payInfo.getProductName();
        String sGoodsId = payInfo.getProductId();
        // getCount() is divided with int arithmetic, so 1999 becomes 19 and anything below 100
        // becomes 0. The purchase call below always passes an item count of 1 and a success flag
        // of true.
        int nGoodsPrice = payInfo.getCount() / 100;

        Logger.debug("今日头条支付上报：sGoodsName = " + sGoodsName + " ,sGoodsId = " + sGoodsId + " ,amount = " + nGoodsPrice);
        // 游戏内商品被购买时上报
        try {
            GameReportHelper.onEventPurchase(sGoodsName, sGoodsName, sGoodsId, 1, "H5支付", "CNY", true, nGoodsPrice);
        } catch (Throwable e) {
            com.bytedance.applog.game.GameReportHelper.onEventPurchase(sGoodsName, sGoodsName, sGoodsId, 1, "H5支付", "CNY", true, nGoodsPrice);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("goodsName", sGoodsName);
        params.put("goodsId", sGoodsId);
        params.put("amount", nGoodsPrice);
        // originMoney divides getPrice() by 100 and is sent beside the getCount-based amount.
        params.put("originMoney", payInfo.getPrice() / 100);
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        ReportManager.getInstance().reportEvent(context, "todaytop_purchase", params);
    }


    /**
     * Forwards foreground transitions to AppLog, as onPause does for background ones; neither is
     * mirrored to ReportManager.
     */
    public static void onResume(Context context) {
        if (!initialized)
            return;

        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        if (!initialized)
            return;

        AppLog.onPause(context);
    }

    public static void reportCreateRole(Context context,String role) {
        if (!initialized)
            return;

        try {
            GameReportHelper.onEventCreateGameRole(role);
        } catch (Throwable e) {
            com.bytedance.applog.game.GameReportHelper.onEventCreateGameRole(role);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("roleId", role);
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        ReportManager.getInstance().reportEvent(context, "todaytop_onEventCreateGameRole", params);
    }

    /**
     * Unlike the other events, a level change goes only to the AppLog helper and is not sent to
     * ReportManager.
     */
    public static void reportLevelUp(Context context,int level) {
        if (!initialized)
            return;

        try {
            GameReportHelper.onEventUpdateLevel(level);
        } catch (Throwable e) {
            com.bytedance.applog.game.GameReportHelper.onEventUpdateLevel(level);
        }
    }
}
