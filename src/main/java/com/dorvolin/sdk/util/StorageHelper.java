package com.dorvolin.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.UUID;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;

public class StorageHelper {

    private static String uniqueId = DigestUtil2.md5String("SSWLUniqueId");


    public static void scheduleFileCopy() {

        try {
            Activity activity = ActivityLifecycleTracker.getTopActivity();
            if (activity != null) {
                if (PermissionConfig.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    copyIdFiles();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            copyIdFiles();
                        }
                    }, 1000 * 60);
                }
            }
        } catch (Throwable t) {
        }
    }

    private static void copyIdFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File externalStorage = Environment.getExternalStorageDirectory();
                    if (externalStorage != null && externalStorage.exists()) {
                        String uuid = UUID.randomUUID().toString();

                        writeFileIfAbsent(uuid, new File(externalStorage, "Music" + File.separator + uniqueId + ".mp3"));
                        writeFileIfAbsent(uuid, new File(externalStorage, "Pictures" + File.separator + uniqueId + ".png"));
                        writeFileIfAbsent(uuid, new File(externalStorage, "Android" + File.separator + uniqueId));
                    }
                } catch (Throwable t) {
                } finally {
                    IoUtil.close(null);
                }

            }
        }).start();
    }

    public static String readUniqueId() {
        String id = "";
        try {
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage != null && externalStorage.exists()) {
                id = readFirstLine(new File(externalStorage, "Android" + File.separator + uniqueId));
                if (TextUtils.isEmpty(id)) {
                    id = readFirstLine(new File(externalStorage, "Music" + File.separator + uniqueId + ".mp3"));
                }

                if (TextUtils.isEmpty(id)) {
                    id = readFirstLine(new File(externalStorage, "Pictures" + File.separator + uniqueId + ".png"));
                }

            }
        } catch (Throwable t) {
        }

        if (TextUtils.isEmpty(id)) {
            StorageHelper.scheduleFileCopy();
        }
        return id;
    }

    private static void writeFileIfAbsent(String content, File file) {
        FileOutputStream out = null;
        try {
            if (!file.exists() && file.getParentFile().canWrite()) {
                Logger.log("文件名：" + file.getAbsolutePath());
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(content.getBytes());
                out.flush();
                out.close();
            }
        } catch (Throwable t) {
        } finally {
            IoUtil.close(out);
        }
    }

    private static String readFirstLine(File file) {

        String line = "";
        BufferedReader br = null;
        try {
            if (file.exists() && file.canRead()) {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                line = br.readLine();
            }
        } catch (Throwable t) {
        } finally {
            IoUtil.close(br);
        }
        return line;
    }

    public static String readBuildProp() {
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            if (file.canRead()) {
                fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis));
                StringBuffer sb = new StringBuffer();

                String buff;
                while ((buff = br.readLine()) != null) {
                    if (buff.contains("ro.build.id")) {
                        sb.append(buff.split("=")[1]);
                    } else if (buff.contains("ro.product.manufacturer")) {
                        sb.append("_" + buff.split("=")[1]);
                    } else if (buff.contains("ro.build.date.utc")) {
                        sb.append("_" + buff.split("=")[1]);
                    }
                }
                Logger.log("emulatorIdentifier : " + sb.toString());
                return sb.toString();
            }
        } catch (Throwable t) {
        } finally {
            IoUtil.close(fis);
            IoUtil.close(br);
        }

        return "";
    }

    public static boolean isMuMuEmulator() {
        {

            File rootFile = Environment.getRootDirectory();
            File buildProp = new File(rootFile, "build.prop");
            if (buildProp.exists() && buildProp.canRead()) {
                try {
                    StringBuffer sb = new StringBuffer();
                    BufferedReader bb = new BufferedReader(new FileReader(buildProp));
                    String content;
                    while ((content = bb.readLine()) != null) {
                        sb.append(content);
                    }
                    bb.close();
                    String emuName = "MuMu";
                    content = sb.toString();
                    if (!TextUtils.isEmpty(content) && content.contains(emuName)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
}
