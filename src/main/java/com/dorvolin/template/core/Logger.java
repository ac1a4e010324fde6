/*
 * Gates android.util.Log output behind two switches: the public forceLogEnabled flag, and a
 * properties file on external storage whose showLog entry turns logging on. The file is read once
 * when the class loads, then again on each log call while both switches are off, so every such
 * call checks the file until logging is enabled. Once the file enables logging, the flag stays set
 * for the life of the process, even if the file is later removed. Methods either take a tag or use
 * the fixed default tag, and info and tagInfo simply forward to i.
 */
package com.dorvolin.template.core;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.util.DigestUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Logger {

    /**
     * Default tag for the single-argument methods.
     */
    private static String TAG = "min77";
    /**
     * Set by code to turn output on whatever the file says; it is checked before any file read.
     */
    public static boolean forceLogEnabled = false;
    /**
     * Only ever set to true in this class, never back to false.
     */
    private static boolean logEnabledByFile = false;

    /**
     * The file name is the MD5 digest of a fixed name, computed through DigestUtil2, not the plain
     * name.
     */
    private static String logConfigFileName = DigestUtil2.md5String("yoyolog.properties");

    private static String logConfigFilePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "min77" + File.separator
            + logConfigFileName;

    /**
     * Limits read-failure warnings: the check passes for counts 0 through 3, so at most four are
     * written.
     */
    private static int warnCount = 0;

    static {
        // Reads the file at class load so file-enabled logging works from the first call; the
        // return value is ignored here.
        loadLogSwitch();
    }

    /**
     * Returns true only when the file was read and its showLog entry is "true". A missing file, or
     * showLog other than "true", returns false.
     */
    private static boolean loadLogSwitch() {
        boolean loaded = true;
        try {

            Properties props = loadProperties(logConfigFilePath);
            // A missing file gives null props and leaves the switch as it was. The comparison
            // ignores case, and a missing key defaults to an empty string, which never matches.
            if (props != null) {
                String switchStr = props.getProperty("showLog", "");
                if ("true".equalsIgnoreCase(switchStr)) {
                    logEnabledByFile = true;
                }
            }
        } catch (Throwable e) {
            loaded = false;
            if (warnCount <= 3) {
                Log.w("min77", "聚合log输出异常");
                warnCount++;
            }
        }
        return loaded && logEnabledByFile;
    }


    /**
     * 输出调试级别的日志
     */
    public static void debug(String tag, String msg) {
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.d(tag, msg);
        } else {
            // The file is re-read on every call while logging is off, so creating it at runtime
            // takes effect without a restart. The message is written once that read turns it on.
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * 输出错误信息的日志
     */
    public static void e(String tag, String msg) {
        // Same check-then-reread pattern as debug(String, String), routed to Log.e; i, w and the
        // default-tag methods below follow it as well.
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.e(tag, msg);
        } else {
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * 输出重要展示信息
     */
    public static void i(String tag, String msg) {
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.i(tag, msg);
        } else {
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.i(tag, msg);
            }
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void tagInfo(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * 输出警告信息的日志
     */
    public static void w(String tag, String msg) {
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.w(tag, msg);
        } else {
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.w(tag, msg);
            }
        }
    }

    /**
     * 输出调试级别的日志
     */
    public static void debug(String msg) {
        // Default-tag variant that behaves like debug(String, String) with TAG.
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.d(TAG, msg);
        } else {
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.d(TAG, msg);
            }
        }
    }

    /**
     * 输出错误信息的日志
     */
    public static void error(String msg) {
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.e(TAG, msg);
        } else {
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.e(TAG, msg);
            }
        }
    }

    /**
     * 输出重要展示信息
     */
    public static void info(String msg) {
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.i(TAG, msg);
        } else {
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.i(TAG, msg);
            }
        }
    }

    /**
     * 输出警告信息的日志
     */
    public static void warn(String msg) {
        boolean debugMode = forceLogEnabled || logEnabledByFile;
        if (debugMode) {
            Log.w(TAG, msg);
        } else {
            boolean loaded = loadLogSwitch();
            if (loaded) {
                Log.w(TAG, msg);
            }
        }
    }

    /**
     * Returns null, not an empty Properties, when no stream could be opened; an IOException from
     * load reaches the catch in loadLogSwitch.
     */
    private static Properties loadProperties(String file) throws IOException {
        InputStream is = openPropertiesStream(file);
        Properties prop = null;
        if (is != null) {
            prop = new Properties();
            prop.load(is);
            is.close();
        }
        return prop;
    }

    private static InputStream openPropertiesStream(String file) throws
            FileNotFoundException {
        InputStream ins = null;
        // An empty path, or a path that is not an existing regular file, gives null instead of
        // throwing.
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            if (f.isFile() && f.exists()) {
                ins = new FileInputStream(f);
            }
        }
        return ins;
    }
}
