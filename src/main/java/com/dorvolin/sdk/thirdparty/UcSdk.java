/*
 * Bridges game lifecycle and events to GismSDK and mirrors most of them to ReportManager with
 * appName, channel and aid. init must run first: it sets initialized from AppConfig.initUcSdk, and
 * each other method does nothing while the flag is false. The static fields are read as they stand
 * when init builds the GismConfig and whenever an event is mirrored.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Application;
import android.content.Context;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class UcSdk {
    public static String channel;
    public static String aid;
    public static String appName;
    /**
     * Reset to false if GismSDK setup throws an Exception, so a failed init disables every later
     * call.
     */
    private static boolean initialized = false;

    public static void init(Application application) {
        initialized = AppConfig.initUcSdk(application.getApplicationContext());
        if (!initialized)
            return;

        try {
            if (Logger.DEBUG) {
                GismSDK.debug();
            }
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID(aid)
                    .appName(appName)
                    .appChannel(channel)
                    .build());
            Map<String, Object> params = new HashMap<>();
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", aid);
            ReportManager.getInstance().reportEvent(application, "uc_init", params);

            Logger.debug("UC汇川初始化成功");
        } catch (Exception e) {
            initialized = false;
            Logger.e("init uc_sdk error:" + e.getMessage());
        }
    }

    /**
     * Sends the launch event; onExitApp is its counterpart. Neither carries data beyond the three
     * static fields in the mirror.
     */
    public static void onLaunchApp(Context context) {
        if (!initialized)
            return;

        Logger.debug("UC汇川上报启动App");
        // 游戏启动事件
        GismSDK.onLaunchApp();
        Map<String, Object> params = new HashMap<>();
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        ReportManager.getInstance().reportEvent(context, "uc_launchApp", params);
    }

    public static void onExitApp(Context context) {
        if (!initialized)
            return;

        Logger.debug("UC汇川上报退出App");
        // 游戏退出事件
        GismSDK.onExitApp();
        Map<String, Object> params = new HashMap<>();
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        ReportManager.getInstance().reportEvent(context, "uc_exitApp", params);
    }

    public static void reportRegister(Context context, String registMethod, boolean isSuccess) {
        if (!initialized)
            return;

        // The try covers both the Gism event and the mirror, so an Exception from either is only
        // logged and stops the mirror from being sent.
        try {
            Logger.debug("UC汇川注册上报类型：" + registMethod + ", 是否注册成功：" + isSuccess);
            // 游戏注册事件
            GismSDK.onEvent(GismEventBuilder
                    .onRegisterEvent()
                    .registerType(registMethod) // 注册方式
                    .isRegisterSuccess(isSuccess) // 是否注册成功
                    .build());

            Map<String, Object> params = new HashMap<>();
            params.put("isSuccess", isSuccess);
            params.put("registMethod", registMethod);
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", aid);
            ReportManager.getInstance().reportEvent(context, "uc_register", params);
        } catch (Exception e) {
            Logger.e("uc_sdk register error:" + e.getMessage());
        }
    }

    public static void reportPurchase(Context context, PayOrderInfo payInfo) {
        if (!initialized)
            return;

        String contentName = payInfo.getProductName();
        // Float division keeps the fraction, so a count of 1999 becomes 19.99, unlike the integer
        // result in TodayTopSdk.
        float payAmount = payInfo.getCount() / 100f;
        Logger.debug("UC汇川支付上报支付金额：" + payAmount);

        // A zero or negative amount sends nothing, neither the Gism pay event nor the mirror.
        // Payment success is always reported as true.
        if (payAmount > 0) {
            // 游戏支付事件
            GismSDK.onEvent(GismEventBuilder
                    .onPayEvent()
                    .contentName(contentName) // 商品名称
                    .payAmount(payAmount) // 支付金额
                    .isPaySuccess(true) // 是否支付成功
                    .build());

            Map<String, Object> params = new HashMap<>();
            params.put("goodsName", contentName);
            params.put("amount", payAmount);
            // originMoney is getPrice() scaled the same way, so 500 gives 5.0.
            params.put("originMoney", payInfo.getPrice() / 100.0F);
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", aid);
            ReportManager.getInstance().reportEvent(context, "uc_purchase", params);
        }
    }

    /**
     * The role event carries no role data, and neither does its mirror.
     */
    public static void reportCreateRole(Context context) {
        if (!initialized)
            return;

        Logger.debug("UC汇川创建角色上报");
        // 游戏角色创建事件
        GismSDK.onEvent(GismEventBuilder
                .onRoleEVent()
                .build());

        Map<String, Object> params = new HashMap<>();
        params.put("appName", appName);
        params.put("channel", channel);
        params.put("aid", aid);
        ReportManager.getInstance().reportEvent(context, "uc_createRoleEvent", params);
    }

    /**
     * The level goes only to GismSDK; no ReportManager event is sent.
     */
    public static void reportLevelUp(Context context, int level) {
        if (!initialized)
            return;

        Logger.debug("UC汇川角色升级上报级数：" + level);
        // 游戏角色升级事件
        GismSDK.onEvent(GismEventBuilder
                .onUpgradeEvent()
                .level(level) // 角色升级级数
                .build());
    }
}
