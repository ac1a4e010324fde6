/*
 * Wraps the Kwai TurboAgent attribution SDK. init builds a TurboConfig from the static appId,
 * appName and channelId and starts the agent; the other methods then forward activation,
 * registration, payment, page resume and pause, and game role events to TurboAgent. Every method
 * is gated on kwaiEnabled, which init sets from AppConfig and clears if setup throws. init also
 * keeps appContext, which the report methods without a context parameter use for their mirrored
 * ReportManager events, so the config strings must be assigned and init called before anything
 * else.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class KwaiSdk {
    public static String appId = "";
    public static String appName = "";
    public static String channelId = "";
    public static boolean kwaiEnabled = false;

    /**
     * Holds the application context rather than the one passed in, so keeping it in a static field
     * does not keep an activity alive.
     */
    public static Context appContext = null;
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        kwaiEnabled = AppConfig.initKwaiSdk(context);
        if (kwaiEnabled) {
            try {
                TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(appId)
                        .setAppName(appName)
                        .setAppChannel(channelId)
                        .setOAIDProxy(
                                new OAIDProxy() {
                                    @Override
                                    public String getOAID() {
                                        // Read from PrefsUtil each time the SDK asks rather than
                                        // once at init, so an OAID stored after init is still
                                        // returned.
                                        return PrefsUtil.getOaid(context);
                                    }
                                }
                        )
                        .setEnableDebug(Logger.DEBUG)
                        .build();
                TurboAgent.init(turboConfig);
                Logger.info("快手sdk初始化成功");
                Map<String, Object> map = new HashMap<>();
                map.put("appId", appId);
                map.put("appName", appName);
                map.put("channelId", channelId);
                ReportManager.getInstance().reportEvent(context, "kwai_init", map);
            } catch (Throwable e) {
                // Any throwable from building the config or starting the agent disables every
                // later call, and the kwai_init report is not sent.
                kwaiEnabled = false;
                Logger.e("快手sdk初始化失败");
            }
        }
    }

    public static void onAppActive() {
        if (kwaiEnabled) {
            Logger.info("快手sdk活跃上报");
            TurboAgent.onAppActive();
            Map<String, Object> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appName", appName);
            map.put("channelId", channelId);
            ReportManager.getInstance().reportEvent(appContext, "kwai_onAppActive", map);
        }
    }

    public static void onRegister() {
        if (kwaiEnabled) {
            Logger.info("快手sdk注册上报");
            TurboAgent.onRegister();
            Map<String, Object> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appName", appName);
            map.put("channelId", channelId);
            ReportManager.getInstance().reportEvent(appContext, "kwai_onRegister", map);
        }
    }

    public static void onPay(PayOrderInfo orderInfo) {
        if (kwaiEnabled) {
            // The count is taken as hundredths: a count of 648 reports 6.48 to TurboAgent and as
            // amount, and the price is scaled the same way for originMoney.
            double money = orderInfo.getCount() / 100.0;
            Logger.info("快手sdk支付上报：" + money);
            TurboAgent.onPay(money);
            Map<String, Object> map = new HashMap<>();
            map.put("amount", money);
            map.put("originMoney", orderInfo.getPrice() / 100.0);
            map.put("appId", appId);
            map.put("appName", appName);
            map.put("channelId", channelId);
            ReportManager.getInstance().reportEvent(appContext, "kwai_onPay", map);
        }
    }

    /**
     * Page resume and pause, role and server events are only forwarded to TurboAgent; no mirrored
     * report is sent for them.
     */
    public static void onResume(Activity activity) {
        if (kwaiEnabled) {
            Logger.d("快手sdk onResume");
            TurboAgent.onPageResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (kwaiEnabled) {
            Logger.d("快手sdk onPause");
            TurboAgent.onPagePause(activity);
        }
    }

    public static void onGameCreateRole(String roleName) {
        if (kwaiEnabled) {
            // A null or empty role name is replaced with a fixed default, so TurboAgent always
            // receives a non-empty name.
            if (TextUtils.isEmpty(roleName)) {
                roleName = "法师";
            }
            Logger.d("快手sdk onGameCreateRole:" + roleName);
            TurboAgent.onGameCreateRole(roleName);
        }
    }

    public static void onGameUpgradeRole(int level) {
        if (kwaiEnabled) {
            Logger.d("快手sdk onGameUpgradeRole:" + level);
            TurboAgent.onGameUpgradeRole(level);
        }
    }

    public static void reportGameServer() {
        if (kwaiEnabled) {
            Logger.d("快手sdk reportGameServer");
            // Always reports the dedicated-server type; no server details are passed.
            TurboAgent.reportGameServer(ServerType.DedicatedServer);
        }
    }

}
