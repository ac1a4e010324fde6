package com.dorvolin.sdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PatchDownloader {

    public static boolean useDexPatch = false;
    public static String patchUrl;
    /**
     * 补丁md5
     */
    public static String patchMd5;
    public static String apkPath;
    public static String dexPath;

    private Context mContext;

    public PatchDownloader(Context mContext) {
        this.mContext = mContext;
    }

    public long enqueueDownload(String url, String label, String tips, boolean showInBarNotification) {


        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        String name = "sswl_game_" + System.currentTimeMillis() + ".apk";
        if (useDexPatch) {
            Logger.log("下载补丁:" + url);
            File dex;
            try {
                dex = new File(mContext.getExternalFilesDir(null), "sswl" + File.separator + "sswl.dex");
                if (dex.exists()) {
                    dex.delete();
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
            request.setDestinationInExternalFilesDir(mContext, null, "sswl" + File.separator + "sswl.dex");
        } else {
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, name);
        }

        if (showInBarNotification) {
            request.setVisibleInDownloadsUi(true);
            request.setTitle(TextUtils.isEmpty(label) ? name : label);
            request.setDescription(tips);
            request.setMimeType("application/vnd.android.package-archive");
        } else {
            Logger.log("下载补丁不设置通知栏");
            request.setVisibleInDownloadsUi(false);
            request.setMimeType("application/octet-stream");
        }


        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long loadId = manager.enqueue(request);
        Logger.log("loadId = " + loadId);
        return loadId;
    }

    public void cancelDownload(long id) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            manager.remove(id);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void downloadDex(String url, DownloadListener listener) {
        File dex = new File(mContext.getExternalFilesDir(null), "sswl" + File.separator + "sswl.dex");
        new Thread(new DownloadTask(mContext, url, dex.getAbsolutePath(), listener)).start();
    }

    public void downloadApk(String url, DownloadListener listener) {
        File dir = new File(mContext.getExternalFilesDir(null), "sswlApk");
        String filename = url.substring(url.lastIndexOf("/") + 1);
        File apk = new File(dir, filename);
        new Thread(new DownloadTask(mContext, url, apk.getAbsolutePath(), listener)).start();
    }

    public void verifyPatchMd5(String filePath, String patchMd5) {
        Log.i("min77", "处理补丁文件");
        File dex = new File(filePath);
        if (dex.exists()) {
            String md5 = hotfix.Md5Utils.fileMd5(dex);
            if (TextUtils.isEmpty(md5) || !md5.equals(patchMd5)) {
                try {
                    Logger.log("补丁MD5不一致删除");
                    dex.delete();

                    File tmp = new File(dex.getParentFile(), "tmp");
                    if (!tmp.exists()){
                        tmp.createNewFile();
                    }
                    PrefsUtil.setPatchVerified(mContext, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                Logger.log("补丁MD5验证通过");
                PrefsUtil.setPatchVerified(mContext, true);
            }
        }
    }


    public interface DownloadListener {

        void onSuccess(String filePath);

        void onProgress(float progress);

        void onFail(String reason);
    }

    private class DownloadTask implements Runnable {

        private Context mContext;
        private String url;
        private String destPath;
        private DownloadListener listener;

        public DownloadTask(Context context, String url, String destPath, DownloadListener listener) {
            this.mContext = context;
            this.url = url;
            this.destPath = destPath;
            this.listener = listener;
        }

        @Override
        public void run() {

            HttpURLConnection conn = null;
            FileOutputStream out = null;
            InputStream in = null;

            try {
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(20000);
                conn.setConnectTimeout(20000);

                //获取下载文件的大小
                final int contentLength = conn.getContentLength();
                Logger.log("开始下载文件：" + this.url + " ,大小：" + contentLength / 1024.0 + "kb");

                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    File destFile = new File(destPath);
                    try {
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    try {
                        if (!destFile.getParentFile().exists()) {
                            destFile.getParentFile().mkdirs();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }


                    in = conn.getInputStream();
                    if (in != null) {
                        out = new FileOutputStream(destFile);
                        int len;
                        long total = 0;
                        byte[] buffer = new byte[1024];
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            total += len;
                            if (listener != null) {
                                final long progressBytes = total;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress((1.0f * progressBytes / contentLength));
                                    }
                                });
                            }
                        }

                        if (listener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(destFile.getAbsolutePath());
                                }
                            });
                        }
                    }

                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } else {
                    conn.disconnect();
                    throw new IOException("HTTP " + responseCode);
                }

            } catch (Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(t.getMessage());
                        }
                    });
                }
            }
        }
    }
}
