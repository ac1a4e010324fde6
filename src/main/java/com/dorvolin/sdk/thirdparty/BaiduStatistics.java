/*
 * Gates every BaiduAction call behind a static flag that init sets, so callers can report
 * registration and purchases without checking setup themselves. init turns the flag on only when
 * AppConfig.initBaidu returns true, both baiduAppId and baiduAppKey are non-empty, and
 * BaiduAction.init does not throw; otherwise the flag ends false and every later call does
 * nothing. The two public fields must therefore be assigned before init runs. Each action sent to
 * BaiduAction is also mirrored to ReportManager under an event name starting with "baidu_".
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度统计
 */

public class BaiduStatistics {
    /**
     * Must be a decimal string that fits a long, because init passes it to Long.parseLong; a
     * non-numeric value throws there and the catch turns reporting off.
     */
    public static String baiduAppId;
    public static String baiduAppKey;

    private static boolean baiduEnabled = false;

    public static void init(Context cxt) {
        baiduEnabled = AppConfig.initBaidu(cxt);
        if (baiduEnabled) {
            Logger.info("百度初始化...");
            try {
                if (!TextUtils.isEmpty(baiduAppId) && !TextUtils.isEmpty(baiduAppKey)) {
                    BaiduAction.disenableMiit(true);
                    BaiduAction.setPrintLog(true);
                    BaiduAction.init(cxt, Long.parseLong(baiduAppId), baiduAppKey);
                    Map<String, Object> map = new HashMap<>();
                    map.put("appId", baiduAppId);
                    map.put("appKey", baiduAppKey);
                    ReportManager.getInstance().reportEvent(cxt, "baidu_init", map);
                    Logger.info("百度初始化成功...");
                } else {
                    baiduEnabled = false;
                    Logger.info("百度参数没有配置");
                }
            } catch (Throwable e) {
                baiduEnabled = false;
                e.printStackTrace();
                Logger.error("百度初始化异常");
            }
        }
    }

    public static void onPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (baiduEnabled) {
            // The stored OAID is handed to BaiduAction and the privacy status set to 1 before the
            // permission result is forwarded.
            String oaid = PrefsUtil.getOaid(context);
            BaiduAction.setOaid(oaid);
            BaiduAction.setPrivacyStatus(1);
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ReportManager.getInstance().reportEvent(context, "baidu_onRequestPermissionsResult", null);
            Logger.info("BaiduAction.onRequestPermissionsResult...");
        }
    }

    public static void reportRegister(Context cxt) {
        if (baiduEnabled) {
            BaiduAction.logAction("REGISTER");
            ReportManager.getInstance().reportEvent(cxt, "baidu_REGISTER", null);
            Logger.info("baidu_register...");
        }
    }

    public static void reportPurchase(Context cxt, PayOrderInfo order) {
        if (baiduEnabled) {
            // order must be non-null once reporting is enabled; the float count goes to
            // BaiduAction as purchase_money, while ReportManager also receives the price as
            // originMoney.
            float count = order.getCount();
            JSONObject data_add = new JSONObject();
            try {
                data_add.put("purchase_money", count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("PURCHASE", data_add);

            Map<String, Object> map = new HashMap<>();
            map.put("purchase_money", count);
            map.put("originMoney", order.getPrice());
            ReportManager.getInstance().reportEvent(cxt, "baidu_purchase_money", map);
            Logger.info("baidu_pay...");
        }
    }

    /**
     * Unlike onPermissionsResult this does not read PrefsUtil; the caller supplies the value, and
     * it is dropped while reporting is off.
     */
    public static void setOaid(String oaid) {
        if (baiduEnabled) {
            BaiduAction.setOaid(oaid);
        }
    }
}
