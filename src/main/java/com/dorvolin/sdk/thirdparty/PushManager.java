/*
 * Registers the device with the Alibaba cloud push service and the auxiliary channels, then on
 * Android O and later creates a notification channel with id "1". Every step sits behind
 * AppConfig.initAliPush and inside one try, so a missing push library or any registration error is
 * caught as a Throwable and leaves pushEnabled false. The static key fields must be assigned
 * before initPush, since they are read only during that call. A successful registration stores the
 * push device id through PrefsUtil.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

/**
 * 推送管理类.
 */

public class PushManager {
    /**
     * 阿里云推送参数
     */
    public static String aliAppKey;
    public static String aliAppSecret;

    /**
     * 小米推送参数
     */
    public static String miAppId;
    public static String miAppKey;

    /**
     * oppo推送参数
     */
    public static String oppoAppKey;
    public static String oppoAppSecret;

    /**
     * 魅族推送参数
     */
    public static String meizuAppId;
    public static String meizuAppKey;
    /**
     * True only after AppConfig allows push and initPush gets through every step without throwing.
     */
    private static boolean pushEnabled = false;

    public static void initPush(Context context) {
        pushEnabled = AppConfig.initAliPush(context);
        if (pushEnabled) {
            Logger.error("devtag", "初始化阿里云推送,当前进程：" + AppUtil.getProcessName(context));
            try {
                PushServiceFactory.init(context);
                final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
                // The result comes back through this callback; the device id is saved only when
                // non-empty, so an empty id is never written.
                cloudPushService.register(context, aliAppKey, aliAppSecret, new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.debug("alipush pushService.getDeviceId() = " + cloudPushService.getDeviceId());
                        if (!TextUtils.isEmpty(cloudPushService.getDeviceId())) {
                            PrefsUtil.saveDeviceId(context, cloudPushService.getDeviceId());
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.error("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                    }
                });
                MiPushRegister.register(context, miAppId, miAppKey); // 初始化小米辅助推送
                // The cast requires context to be the Application object; any other Context throws
                // ClassCastException, which skips the later registrations and the channel and sets
                // pushEnabled false.
                HuaWeiRegister.register((Application) context); // 接入华为辅助推送
                OppoRegister.register(context, oppoAppKey, oppoAppSecret); // 接入OPPO辅助推送
                MeizuRegister.register(context, meizuAppId, meizuAppKey); // 接入魅族辅助推送
                VivoRegister.register(context); // 接入VIVO辅助推送

                // NotificationChannel exists only from API 26, so older devices skip this block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Both texts start with the app label; for example a label "Demo" gives the
                    // channel name "Demo通知".
                    String channelName = getAppLabel(context) + "通知";
                    String description = getAppLabel(context) + "贴心小管家";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel("1", channelName, importance);
                    mChannel.setDescription(description);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.enableVibration(true);
                    // As in the platform vibration API, values alternate off and on durations in
                    // milliseconds, starting with a 100 ms pause.
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(mChannel);
                }
            } catch (Throwable e) {
                Logger.debug("阿里云推送jar没有打进去");
                e.printStackTrace();
                // Registrations that ran before the throw are not undone; only the flag is
                // cleared.
                pushEnabled = false;
            }
        }
    }

    /**
     * Returns the label text, an empty string when the label is empty, or null if loading it
     * throws.
     */
    public static String getAppLabel(Context cxt) {
        String label = null;
        try {
            PackageManager packageManager = cxt.getPackageManager();
            ApplicationInfo applicationInfo = cxt.getApplicationInfo();

            CharSequence s = applicationInfo.loadLabel(packageManager);
            if (!TextUtils.isEmpty(s)) {
                label = s.toString();
            } else {
                label = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Lets callers skip push-dependent work; false before initPush and after any failure inside
     * it.
     */
    public static boolean isPushEnabled() {
        return pushEnabled;
    }

}
