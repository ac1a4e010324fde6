/*
 * Starts the system installer for an APK file at the given path, and any failure is logged instead
 * of thrown.
 */
package com.dorvolin.sdk.receiver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.dorvolin.sdk.util.Logger;

import java.io.File;

/**
 * 下载完成的安装包
 */
public class DownloadReceiver {

    /**
     * 打开系统安装界面安装apk。Android 7起通过FileProvider(authority为 包名.fileprovider)提供文件
     */
    public static void handleDownloadedFile(Activity activity, String apkPath) {
        try {
            File apk = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Needs a provider declared with this authority whose paths cover the file;
                // otherwise getUriForFile throws and the catch logs the error.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Plain file URI, used only below Android 7.
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Launches the installer in a task separate from the calling activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("安装apk失败：" + apkPath + ", " + e.getMessage());
        }
    }
}
