/*
 * Forwards game events (app start, registration, role creation, level-up and purchase) to the GDT
 * action-tracking SDK. Most of them are also mirrored as named events through ReportManager,
 * tagged with the configured action id and key. init must run first, because it sets gdtEnabled
 * and every other method does nothing while that flag is false. The flag ends up true only when
 * AppConfig allows GDT, both static credentials are non-empty and GDTAction.init returns without
 * throwing.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class GdtSdk {

    /**
     * Must be assigned before init, which reads it once; it is also copied into every mirrored
     * report.
     */
    public static String gdtActionId;
    public static String gdtActionKey;
    /**
     * Stays false until init succeeds, and is reset to false on missing credentials or on any
     * throwable during init, which turns every event method into a no-op.
     */
    private static boolean gdtEnabled = false;

    public static void init(Context context) {
        gdtEnabled = AppConfig.initGdt(context);
        if (gdtEnabled) {
            Logger.info("广点通初始化...");
            try {
                if (TextUtils.isEmpty(gdtActionId) || TextUtils.isEmpty(gdtActionKey)) {
                    gdtEnabled = false;
                    Logger.info("广点通参数没有配置");
                    return;
                }
                // Registers under the Tencent channel type with the channel name taken from
                // AppConfig.
                GDTAction.init(context, gdtActionId, gdtActionKey, ChannelType.CHANNEL_TENCENT, AppConfig.getChannelName(context));
                Map<String, Object> map = new HashMap<>();
                map.put("actionId", gdtActionId);
                map.put("actionKey", gdtActionKey);
                ReportManager.getInstance().reportEvent(context, "gdt_init", map);
                Logger.info("广点通初始化成功...");
            } catch (Throwable e) {
                gdtEnabled = false;
                e.printStackTrace();
                Logger.e("广点通初始化异常");
            }
        }
    }

    public static void onLauncherResume(Context context) {
        // Unlike the other event methods this has no try block, so an exception from logAction or
        // the report reaches the caller.
        if (gdtEnabled) {
            Logger.info("广点通callOnLauncherResume");
            GDTAction.logAction("START_APP");
            Map<String, Object> map = new HashMap<>();
            map.put("actionId", gdtActionId);
            map.put("actionKey", gdtActionKey);
            ReportManager.getInstance().reportEvent(context, "gdt_START_APP", map);
        }
    }

    public static void onRegister(Context context, String userUniqueId, String strategy, boolean success) {
        if (gdtEnabled) {
            try {
                Logger.info("广点通ActionType.REGISTER...");
                // The unique id is set on GDTAction before the register action is logged, so that
                // action carries it; the same id goes to the mirrored report as outer_action_id.
                GDTAction.setUserUniqueId(userUniqueId);
                ActionUtils.onRegister(strategy, success);
                Map<String, Object> map = new HashMap<>();
                map.put("outer_action_id", userUniqueId);
                map.put("actionId", gdtActionId);
                map.put("actionKey", gdtActionKey);
                ReportManager.getInstance().reportEvent(context, "gdt_REGISTER", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onCreateRole(Context context, String roleName) {
        if (gdtEnabled) {
            try {
                Logger.info("广点通onCreateRole...");
                ActionUtils.onCreateRole(roleName);
                Map<String, Object> map = new HashMap<>();
                map.put("roleName", roleName);
                map.put("actionId", gdtActionId);
                map.put("actionKey", gdtActionKey);
                ReportManager.getInstance().reportEvent(context, "gdt_onCreateRole", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only forwards the level to GDT; nothing is mirrored through ReportManager and the context
     * parameter is not used.
     */
    public static void onUpgradeLevel(Context context, int level) {
        if (gdtEnabled) {
            try {
                Logger.info("广点通roleLevel...");
                ActionUtils.onUpdateLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onPurchase(Context context, PayOrderInfo orderInfo) {
        if (gdtEnabled) {
            try {
                Logger.info("广点通ActionType.PURCHASE...");
                // getCount is passed on unconverted. KwaiSdk divides the same value by 100.
                int money = orderInfo.getCount();
                // The count is always 1 and the success flag is always true. orderInfo.isPaid
                // appears only in the mirrored report.
                ActionUtils.onPurchase("商品",
                        orderInfo.getProductName(),
                        orderInfo.getProductId(),
                        1, "微信", "CNY", money, true);
                // The mirrored report puts the raw count as value next to the raw price as
                // originMoney, plus the order's own paid flag.
                Map<String, Object> map = new HashMap<>();
                map.put("value", money);
                map.put("originMoney", orderInfo.getPrice());
                map.put("success", orderInfo.isPaid());
                map.put("actionId", gdtActionId);
                map.put("actionKey", gdtActionKey);
                ReportManager.getInstance().reportEvent(context, "gdt_PURCHASE", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
