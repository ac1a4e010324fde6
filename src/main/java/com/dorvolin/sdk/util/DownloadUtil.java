/*
 * Compares dotted version strings and starts APK downloads through PatchDownloader. Both download
 * methods act only when the URL ends in ".apk". Before starting, they store the patch name and URL
 * in PatchDownloader's static dexPath and apkPath, which every downloader instance shares.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

/**
 * APK下载工具类
 */
public class DownloadUtil {

    /**
     * 第一个版本号是否小于第二个版本号
     */
    public static boolean isVersionLess(String newVersion, String oldVersion) {
        if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(oldVersion)) {
            // Strips everything except digits and dots, so "v1.2-beta" becomes "1.2".
            String cn = newVersion.replaceAll("[^\\d.]", "");
            String co = oldVersion.replaceAll("[^\\d.]", "");
            String[] newParts = cn.split("\\.");
            String[] oldParts = co.split("\\.");
            if (newParts != null && oldParts != null && 0 < newParts.length && 0 < newParts.length) {
                // Only the common prefix of segments is compared. "1.3.0" vs "1.10" returns true
                // because 3 < 10, and "1.2" vs "1.2.5" returns false because every compared
                // segment is equal. An empty segment, as in "1..2", makes parseInt throw
                // NumberFormatException, which is not caught.
                int count = Math.min(newParts.length, oldParts.length);

                for (int i = 0; i < count; ++i) {
                    if (Integer.parseInt(newParts[i]) < Integer.parseInt(oldParts[i])) {
                        return true;
                    }

                    if (Integer.parseInt(newParts[i]) > Integer.parseInt(oldParts[i])) {
                        return false;
                    }

                }
            }
        }

        return false;
    }

    /**
     * 下载远程的apk
     */
    public static void downloadApk(Activity activity, String url, String patchName) {
        // The reminder toast appears only if activity is an Activity, and both texts are looked up
        // as string resources by name.
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
            ToastUtil.showToastInActivity(activity, ResourceUtil.getString(activity, "com_dorvolin_game_download_remind"));
            PatchDownloader patchDownloader = new PatchDownloader(activity);
            PatchDownloader.dexPath = patchName;
            PatchDownloader.apkPath = url;
            patchDownloader.enqueueDownload(url, "", ResourceUtil.getString(activity, "com_dorvolin_game_downloading"), true);
        }
    }

    /**
     * 下载远程的apk并通过listener回调
     */
    public static void downloadApkWithCallback(Activity activity, String url, String patchName, PatchDownloader.DownloadListener listener) {
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
            PatchDownloader patchDownloader = new PatchDownloader(activity);
            PatchDownloader.dexPath = patchName;
            PatchDownloader.apkPath = url;
            // No toast is shown on this path; progress and results reach the caller only through
            // listener.
            patchDownloader.downloadApk(url, listener);
        }
    }

}
