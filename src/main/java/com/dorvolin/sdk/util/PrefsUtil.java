/*
 * Wraps one private SharedPreferences file with typed getters and setters under named keys for SDK
 * state: ids, reminder flags, float window positions, play-time counters and server config values.
 * Getters fall back to 0, 0L, "" or a per-key boolean default when a key is absent. Setters use
 * apply, so later reads see a value at once while the disk write finishes in the background.
 * getSavedPhone is the only member that reads another file.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

/**
 * SDK的本地存储，所有数据都在同一个SharedPreferences文件中
 */
public class PrefsUtil {
    /**
     * File name of the SDK store; DataClearUtil empties it along with every other preferences
     * file.
     */
    private static final String PREFS_NAME = "sswl_sdk";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Another name for getSharedPreferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(context);
    }

    public static int getInt(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getSharedPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Boolean access stays private; callers go through the named flag methods, each of which
     * supplies its own default.
     */
    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getOaid(Context context) {
        return getString(context, "oaid");
    }

    public static void saveOaid(Context context, String oaid) {
        putString(context, "oaid", oaid);
    }

    /**
     * 阿里云推送的设备id
     */
    public static void saveDeviceId(Context context, String deviceId) {
        putString(context, "push_device_id", deviceId);
    }

    /**
     * 设备id是否已与外部存储中的同步
     */
    public static boolean isDeviceIdSynced(Context context) {
        return getBoolean(context, "device_id_synced", false);
    }

    public static void setDeviceIdSynced(Context context, boolean synced) {
        putBoolean(context, "device_id_synced", synced);
    }

    public static int getNotificationTimes(Context context) {
        return getInt(context, "notification_times");
    }

    public static void saveNotificationTimes(Context context, int times) {
        putInt(context, "notification_times", times);
    }

    public static boolean isNeverRemind(Context context) {
        return getBoolean(context, "never_remind", false);
    }

    public static void setNeverRemind(Context context, boolean neverRemind) {
        putBoolean(context, "never_remind", neverRemind);
    }

    public static void setPatchVerified(Context context, boolean verified) {
        putBoolean(context, "patch_verified", verified);
    }

    /**
     * 直播入口开关，由LoginApi.fetchConfig写入
     */
    public static boolean isLiveEntranceEnabled(Context context) {
        return getBoolean(context, "live_status", false);
    }

    /**
     * 直播在线上报间隔(分钟)，由LoginApi.fetchConfig写入，未写入时为1
     */
    public static int getHeartbeatInterval(Context context) {
        // Read directly rather than through getInt, so an absent value gives 1 minute instead of
        // 0.
        return getSharedPreferences(context).getInt("live_online_report_interval", 1);
    }

    /**
     * 是否需要展示隐私协议：未选择前为true，同意后为false，不同意时保持true
     */
    public static boolean isShowPrivacy(Context context) {
        // The true default makes a fresh install, or one whose data was cleared, show the privacy
        // prompt.
        return getBoolean(context, "show_privacy", true);
    }

    public static void setShowPrivacy(Context context, boolean showPrivacy) {
        putBoolean(context, "show_privacy", showPrivacy);
    }

    public static boolean isClickFloat(Context context) {
        return getBoolean(context, "click_float", false);
    }

    public static void saveClickFloat(Context context, boolean clicked) {
        putBoolean(context, "click_float", clicked);
    }

    /**
     * 悬浮球位置：唯一的key为x，值为y；没有保存过时key为-1
     */
    public static SparseArray<Integer> getFloatBallPosition(Context context) {
        return getPosition(context, "float_ball");
    }

    public static void saveFloatBallPosition(Context context, int x, int y) {
        savePosition(context, "float_ball", x, y);
    }

    /**
     * 防沉迷倒计时悬浮窗位置，格式同悬浮球
     */
    public static SparseArray<Integer> getFloatPosition(Context context) {
        return getPosition(context, "float_window");
    }

    public static void saveFloatPosition(Context context, int x, int y) {
        savePosition(context, "float_window", x, y);
    }

    /**
     * Each coordinate sits under its own key, name + "_x" and name + "_y", and the one-entry
     * SparseArray maps x to y. E.g. after savePosition(context, "float_ball", 120, 300), keyAt(0)
     * is 120 and valueAt(0) is 300. With nothing saved, both are -1.
     */
    private static SparseArray<Integer> getPosition(Context context, String name) {
        SharedPreferences prefs = getSharedPreferences(context);
        SparseArray<Integer> position = new SparseArray<>();
        position.put(prefs.getInt(name + "_x", -1), prefs.getInt(name + "_y", -1));
        return position;
    }

    private static void savePosition(Context context, String name, int x, int y) {
        // Both coordinates go in one edit, so a read never pairs x from one save with y from
        // another.
        getSharedPreferences(context).edit().putInt(name + "_x", x).putInt(name + "_y", y).apply();
    }

    /**
     * 角色在线分钟数记录，格式为 分钟数:时间戳
     */
    public static void savePlayTime(Context context, String playTimeData) {
        // One string for the role, kept apart from the per-user int counters below, whose keys
        // carry a user id.
        putString(context, "role_play_time", playTimeData);
    }

    public static String getPlayTime(Context context) {
        return getString(context, "role_play_time");
    }

    /**
     * 用户当天已玩时长(分钟)
     */
    public static void savePlayTime(Context context, String userId, int playTime) {
        // The key includes the user id, e.g. user "42" uses "play_time_42", so each account keeps
        // its own count. This key differs from the plain "play_time" key written by
        // saveAntiAddictionInfo.
        putInt(context, "play_time_" + userId, playTime);
    }

    public static int getPlayTime(Context context, String userId) {
        return getInt(context, "play_time_" + userId);
    }

    /**
     * 用户已玩时长最后一次保存的时间戳，没有时为0
     */
    public static void saveLastSaveTime(Context context, String userId, long time) {
        putLong(context, "last_save_time_" + userId, time);
    }

    public static Long getLastSaveTime(Context context, String userId) {
        // The primitive long is boxed, so the result is never null; an unsaved user gives 0.
        return getLong(context, "last_save_time_" + userId);
    }

    /**
     * 用户可玩总时长(分钟)
     */
    public static void saveLimitPlayTime(Context context, String userId, int limitPlayTime) {
        putInt(context, "limit_play_time_" + userId, limitPlayTime);
    }

    public static int getLimitPlayTime(Context context, String userId) {
        return getInt(context, "limit_play_time_" + userId);
    }

    /**
     * 年龄及实名信息，SswlSdk.setUserInfoListener按这些key读取
     */
    public static void saveAntiAddictionInfo(Context context, int age, int underage, int isVerified, int playTime) {
        // All four values go in one edit under fixed keys that carry no user id, so each call
        // overwrites the values from the previous call.
        getSharedPreferences(context).edit()
                .putInt("age", age)
                .putInt("underage", underage)
                .putInt("is_verified", isVerified)
                .putInt("play_time", playTime)
                .apply();
    }

    /**
     * 充值结果中的上报开关，1时才向广告平台上报支付
     */
    public static void saveRechargeData(Context context, String rechargeData) {
        putString(context, "pay_report_state", rechargeData);
    }

    /**
     * The value is stored as a string: "1" parses to 1, while an empty or non-numeric value gives
     * 0.
     */
    public static int getPayReportState(Context context) {
        try {
            return Integer.parseInt(getString(context, "pay_report_state"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * This is the key that DeviceUtil.hasLocalCache and ConfigHelper's user_id parameter read.
     */
    public static void saveUserId(Context context, String userId) {
        putString(context, "user_id", userId);
    }

    /**
     * 上次第三方登录的参数，格式为 参数1,参数2
     */
    public static String getThirdPartyLoginInfo(Context context) {
        return getString(context, "third_party_login");
    }

    /**
     * 绑定成功的手机号(WebJsBridge.boundPhoneSuccess写入AccountInfo)
     */
    public static String getSavedPhone(Context context) {
        // Reads the "AccountInfo" file rather than the SDK file, giving "" when no phone is
        // stored.
        return context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).getString("phone", "");
    }
}
