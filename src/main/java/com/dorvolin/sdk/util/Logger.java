/*
 * Gates android.util.Log output behind the static DEBUG flag, which starts false and becomes true
 * once a properties file on external storage sets showLog to "true", in any letter case. Class
 * initialization builds the path from the external storage root, the "min77" folder and the hashed
 * file name, then loads the file once. A missing file is not an error, so DEBUG simply stays
 * false. An exception while reading schedules up to three retries, ten seconds apart. Every
 * logging method does nothing unless DEBUG is true, and debug, log, warn and error only forward to
 * d, info, w and e.
 */
package com.dorvolin.sdk.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 内置日志(根据log配置文件控制是否开启)
 *
 */
public class Logger {
    private static String TAG = "min77";
    /**
     * Public and mutable; loadConfig only ever sets it to true and never resets it to false.
     */
    public static boolean DEBUG = false;
    /**
     * The file is looked up by the MD5 hex of this name (DigestUtil2.md5String), not by the plain
     * name.
     */
    private static String configFileName = DigestUtil2.md5String("yoyolog.properties");
    private static String configFilePath;
    /**
     * Counts failed loads across all attempts and is never reset, so at most three retries are
     * scheduled for as long as the class stays loaded.
     */
    private static int retryCount = 0;

    static {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        configFilePath = sdcardPath + File.separator + "min77" + File.separator + configFileName;
        loadConfig();
    }

    /**
     * A missing or non-file path makes readProperties return null without throwing, so no retry
     * happens; only a Throwable raised while opening or parsing counts as a failure. For example,
     * the first throw sets retryCount to 1 and posts a retry, while the fourth throw sets it to 4
     * and stops.
     */
    private static void loadConfig() {
        try {
            Properties config = readProperties(configFilePath);
            // A missing key defaults to "", which is not "true", so DEBUG stays unchanged.
            if (config != null && "true".equalsIgnoreCase(config.getProperty("showLog", ""))) {
                DEBUG = true;
            }
        } catch (Throwable e) {
            // 读取失败时延迟10秒重试，最多3次
            retryCount++;
            if (retryCount <= 3) {
                Log.i(TAG, "重试次数：" + retryCount);
                // The retry runs on the main Looper, whichever thread ran this load.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        loadConfig();
                    }
                };
                // The retry runs 10000 ms later.
                handler.postDelayed(task, 10000);
            }
        }
    }

    public static void d(String message) {
        if (DEBUG) Log.d(TAG, message);
    }

    public static void e(String message) {
        if (DEBUG) Log.e(TAG, message);
    }

    public static void info(String message) {
        if (DEBUG) Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (DEBUG) Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        if (DEBUG) Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        if (DEBUG) Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        if (DEBUG) Log.w(tag, message);
    }

    public static void w(String message) {
        if (DEBUG) Log.w(TAG, message);
    }

    /**
     * debug, log, warn and the two error overloads only forward to the short-named methods, so
     * they follow the same DEBUG gate.
     */
    public static void debug(String message) {
        d(message);
    }

    public static void log(String message) {
        info(message);
    }

    public static void warn(String message) {
        w(message);
    }

    public static void error(String message) {
        e(message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }


    /**
     * Returns null, not an empty Properties, when openConfigStream finds no file.
     */
    private static Properties readProperties(String configFileName) throws IOException {
        InputStream stream = openConfigStream(configFileName);
        Properties props = null;
        if (stream != null) {
            props = new Properties();
            props.load(stream);
            stream.close();
        }
        return props;
    }

    private static InputStream openConfigStream(String configFile) throws FileNotFoundException {
        FileInputStream data = null;
        // An empty path, a directory or a missing path all give a null stream instead of an
        // exception.
        if (!TextUtils.isEmpty(configFile)) {
            File file = new File(configFile);
            if (file.isFile() && file.exists()) {
                data = new FileInputStream(file);
            }
        }
        return data;
    }
}
