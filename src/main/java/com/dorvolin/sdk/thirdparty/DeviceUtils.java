/*
 * Every public check returns the same cached answer: whether the lebianYun asset has non-empty
 * text.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.util.AppConfig;

/**
 * 乐变(LeBian)包的检测：assets中的lebianYun非空即为乐变包(SSWLSdkApiImpl按同一条件选择乐变渠道)。
 * 乐变微端下载完整资源后会重启进程，所以乐变包要把配置存到手机存储并读取、记录并恢复角色在线时长，
 * 也不设置刘海屏显示模式。
 */
public class DeviceUtils {
    /**
     * Null until first asked; the boxed Boolean tells "not yet read" apart from false.
     */
    private static Boolean leBian;

    private static boolean isLeBian(Context context) {
        if (leBian == null) {
            // A null or empty result from readAssetText gives false; the value is then cached for
            // the life of the process.
            leBian = !TextUtils.isEmpty(AppConfig.readAssetText(context, "lebianYun"));
        }
        return leBian;
    }

    public static boolean shouldReadStoredConfig(Context context) {
        return isLeBian(context);
    }

    public static boolean shouldSaveConfigToStorage(Context context) {
        return isLeBian(context);
    }

    /**
     * 是否记录角色在线分钟数(进程可能被乐变重启)
     */
    public static boolean shouldRecordPlayTime(Context context) {
        return isLeBian(context);
    }

    public static boolean shouldRestorePlayTime(Context context) {
        return isLeBian(context);
    }

    public static boolean shouldSkipCutoutMode(Context context) {
        return isLeBian(context);
    }
}
