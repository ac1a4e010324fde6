/*
 * Checks whether the app may post notifications, guides the user to enable them, and posts a
 * single notification. checkNotificationEnabled acts only when AppConfig.initAliPush returns true.
 * When notifications are off, the first check just increments a counter kept by PrefsUtil; later
 * checks show NotificationDialog unless PrefsUtil reports never-remind. When notifications are on,
 * the callback argument is notified. The status check uses NotificationManager on API 24 and above
 * and AppOpsManager through reflection on API 19 to 23; otherwise it assumes notifications are
 * enabled. showNotification makes channel "1" on API 26 and above and posts notification id 1,
 * which opens PageContainerActivity.
 */
package com.dorvolin.sdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.widget.dialog.NotificationDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 文件描述:通知状态检测与弹窗引导辅助类
 */

public class NotificationHelper {

    private static final String TAG = "min77";

    /**
     * 检测通知状态的上下文
     */
    private Context mContext;

    private NotificationCallback2 callback;

    /**
     * Fetched once in the constructor; areNotificationsEnabled uses it on API 24 and above.
     */
    private final NotificationManager mNotificationManager;

    /**
     * mContext must be an Activity whenever the guide can be shown, because showNotificationGuide
     * casts it to Activity.
     */
    public NotificationHelper(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 检测通知状态是否开启
     *
     * @param callback
     */
    public void checkNotificationEnabled(NotificationCallback2 callback) {
        if (AppConfig.initAliPush(mContext)) {
            final boolean areNotifycationsEnable = areNotificationsEnabled();
            if (!areNotifycationsEnable) {
                // 首次检测只记录次数，不弹出引导
                int times = PrefsUtil.getNotificationTimes(mContext);
                if (times < 1) {
                    PrefsUtil.saveNotificationTimes(mContext, times + 1);
                    return;
                }
                showNotificationGuide();
            } else {
                if (callback != null) {
                    callback.onEnabled();
                }
            }
        }
    }

    /**
     * 获取通知权限，监测是否开启了系统通知
     *
     * @return
     */
    private boolean areNotificationsEnabled() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return mNotificationManager.areNotificationsEnabled();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = mContext.getApplicationInfo();
                String pkg = mContext.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                try {
                    // Reads the static int OP_POST_NOTIFICATION and calls checkOpNoThrow(op, uid,
                    // package). Notifications count as enabled only when the result is
                    // MODE_ALLOWED.
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                } catch (ClassNotFoundException e) {
                } catch (NoSuchMethodException e) {
                } catch (NoSuchFieldException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                } catch (RuntimeException e) {
                }

            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 跳转到系统通知管理页面
     *
     * @param context 用于获取applicationInfo
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public interface NotificationCallback2 {
        /**
         * 已经开启通知回调
         */
        void onEnabled();
    }

    public void setCallback(NotificationCallback2 callback) {
        this.callback = callback;
    }

    /**
     * 判断意图是否可解析
     *
     * @param context
     * @param intent
     * @return
     */
    private boolean isIntentResolvable(Context context, Intent intent) {
        List<ResolveInfo> infolist = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        return infolist.size() > 0;
    }

    private void showNotificationGuide() {
        boolean neverRemind = PrefsUtil.isNeverRemind(mContext);
        // A stored never-remind flag suppresses the dialog entirely.
        if (!neverRemind) {
            NotificationDialog dialog = new NotificationDialog((Activity)mContext);
            dialog.show();
        }
    }

    /**
     * 展示通知
     *
     * @param context
     * @param title
     * @param text
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void showNotification(Context context, String title, String text) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 创建 NotificationManager
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // 通知渠道的 ID
                String id = "1";
                // 用户可以看到的通知渠道的名字
                String name = getAppName(context) + "通知";
                // 用户可以看到的通知渠道的描述
                String description = getAppName(context) + "贴心小管家";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(mChannel);
            }
            Intent intent = new Intent(context, PageContainerActivity.class);//点击通知跳转到的页面
            // Tapping the notification clears the existing task and starts PageContainerActivity
            // as a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 is used for the PendingIntent, and FLAG_IMMUTABLE is added from API
            // 23 on.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

            // 创建 Notification.Builder 对象
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pi)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setLights(Color.GREEN, 1000, 2000)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(ResourceUtil.getDrawableId(context, "com_dorvolin_logo"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("1");
            }
            Log.i(TAG, "after build a builder");
            // 发送通知
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Reusing id 1 means each new notification replaces the previous one rather than
            // stacking.
            notificationManagerCompat.notify(1, builder.build());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * 获取应用名称
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        String appName = null;
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(label)){
                appName = label.toString();
            } else {
                appName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

}
