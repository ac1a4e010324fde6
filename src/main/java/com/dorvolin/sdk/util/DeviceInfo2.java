package com.dorvolin.sdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import com.dorvolin.antifake.EmulatorDetector;

/**
 * 额外的设备信息
 */
public class DeviceInfo2 {

    private final static String harmonyBrand = "harmony";
    /**
     * 模拟器检测结果（已加密）
     */
    private static String emulatorInfo = "";
    /**
     * 检测到模拟器的返回
     */
    private static JSONObject emulatorInfoJson = new JSONObject();
    /**
     * 是否正在检测中
     */
    private static volatile boolean detecting = false;
    /**
     * 检测中到来的回调，检测结束后一并返回
     */
    private static final List<EmulatorDetector.EmulatorCallback> waiting = new ArrayList<>();

    public static String getVersionCode(Context context) {
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "" + versionCode;
    }

    public static String getVersionName(Context context) {

        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getPackageName(Context context) {
        String pkgName = "";
        try {
            pkgName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * 此 API 用于判断当前 CPU 是否支持与应用二进制接口 Binary x86。
     * Android 6.0 以下存在 su 文件时也返回 true
     *
     * @return 判断当前 CPU 是否支持与应用二进制接口 Binary x86
     */
    public static boolean isX86Abi() {

        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        Logger.log("CPU 架构：" + Arrays.toString(abis));

        for (String abi : abis) {
            if (!TextUtils.isEmpty(abi) && abi.toLowerCase().contains("x86")) {
                return true;
            }
        }


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "1".equals(hasSuBinary());
        }

        return false;
    }


    public static String detectEmulatorInfo(Context context, final EmulatorDetector.EmulatorCallback callback) {

        /**
         * 只检测一次就好
         */
        if (!TextUtils.isEmpty(emulatorInfo) || detecting) {
            if (callback != null) {
                synchronized (waiting) {
                    if (detecting) {
                        waiting.add(callback);
                        return emulatorInfo;
                    }
                }
                callback.onResult(emulatorInfoJson);
            }
            return emulatorInfo;
        }

        Logger.log("" + AppUtil.getProcessName(context) + ":detect...");

        try {

            detecting = true;
            EmulatorDetector.detect(context, new EmulatorDetector.EmulatorCallback() {
                @Override
                public void onResult(JSONObject json) {
                    try {
                        List<EmulatorDetector.EmulatorCallback> others;
                        synchronized (waiting) {
                            detecting = false;
                            emulatorInfoJson = json;
                            others = new ArrayList<>(waiting);
                            waiting.clear();
                        }
                        if (callback != null) {
                            callback.onResult(json);
                        }
                        for (EmulatorDetector.EmulatorCallback other : others) {
                            other.onResult(json);
                        }
                        emulatorInfo = json.toString();
                        Logger.log("emulatorInfo = " + emulatorInfo);
                        emulatorInfo = CipherHelper.getInstance().encrypt(emulatorInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
            detecting = false;
        }

        return emulatorInfo;
    }

    public static String hasSuBinary() {
        try {

            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                return "1";
            }
        } catch (Exception e) {
        }

        return "0";
    }

    /**
     * 屏幕分辨率，格式为 高*宽
     */

    public static String getScreenResolution(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //Android4.2及以上取包含系统装饰的真实分辨率
        if (windowManager != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            heightPixels = outMetrics.heightPixels;
        }
        return heightPixels + "*" + widthPixels;
    }

    /**
     * 获取应用程序的名字
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    public static String getSubscriberId2(Context context) {
        String IMSI = "";
        if (PermissionConfig.hasPhoneStatePermission(context)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                @SuppressLint("MissingPermission") String subscriberId = telephonyManager.getSubscriberId();
                IMSI = subscriberId;
            } catch (Exception e) {
            }
            if (IMSI == null) {
                IMSI = "";
            }
        }

        return IMSI;

    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress(Context context) {
        try {

            String macAddress = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                macAddress = getWlanMacAddress(context);
                if (!TextUtils.isEmpty(macAddress)) {
                    return macAddress;
                }
            }

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifi.getConnectionInfo();


            if (winfo != null) {
                macAddress = winfo.getMacAddress();
                return macAddress;
            }

        } catch (Throwable t) {
        }

        return null;
    }

    private static String getWlanMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                byte[] macBytes = ni.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) continue;
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                String mac = res1.toString();
                if (ni.getName().equals("wlan0")) {
                    return mac;
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    public static String getAndroidId(Context context) {

        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return androidId;
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                imei = tm.getDeviceId();
            } else {
                Method method = tm.getClass().getMethod("getImei");
                imei = (String) method.invoke(tm);
            }
        } catch (Throwable t) {

        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }

        return imei;
    }


    @TargetApi(23)
    public static void logSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneCount = tm.getPhoneCount();
        int simCount = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
        List<SubscriptionInfo> siList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        if (siList != null) {
            for (SubscriptionInfo si : siList) {
                Logger.d("sim卡槽位置：" + si.getSimSlotIndex());
                try {
                    Method method = tm.getClass().getMethod("getImei", int.class);
                    String imei = (String) method.invoke(tm, si.getSimSlotIndex());
                    Logger.d("sim卡imei：" + imei);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }

            Logger.d("卡槽数量：" + phoneCount);
            Logger.d("当前SIM卡数量：" + simCount);
        }
    }


    public static synchronized String getDeviceId(Context context) {
        String deviceId;
        deviceId = loadDeviceId(context);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim())) {
            deviceId = UUID.randomUUID().toString();
            saveDeviceId(context, deviceId);
        }
        return deviceId;

    }

    public static boolean hasNoStoredRecord(Context context) {

        return AccountStorage.getSavedAccounts(context, false).size() == 0;
    }

    private static String loadDeviceId(Context context) {
        String deviceId = "";
        String deviceIdKey = DigestUtil2.md5String("min77_sdk_deviceId");

        String deviceIdFilePath = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + deviceIdKey;

        String preStoredDeviceId = PrefsUtil.getString(context, deviceIdKey);
        if (TextUtils.isEmpty(preStoredDeviceId) || TextUtils.isEmpty(preStoredDeviceId.trim())) {
            deviceId = FileStore.read(context, deviceIdFilePath);
        } else {
            deviceId = preStoredDeviceId;
            if (!PrefsUtil.isDeviceIdSynced(context)) {
                String fileStoredDeviceId = FileStore.read(context, deviceIdFilePath);
                if (!deviceId.equals(fileStoredDeviceId)) {
                    if (TextUtils.isEmpty(fileStoredDeviceId)) {
                        if (PermissionConfig.hasStoragePermission(context)) {
                            FileStore.write(context, deviceIdFilePath, deviceId);
                            PrefsUtil.setDeviceIdSynced(context, true);
                        }
                    } else {
                        deviceId = fileStoredDeviceId;
                        PrefsUtil.putString(context, deviceIdKey, deviceId);
                        PrefsUtil.setDeviceIdSynced(context, true);
                    }
                }
            }
        }

        return deviceId;
    }

    private static void saveDeviceId(Context context, String deviceId) {
        String deviceIdKey = DigestUtil2.md5String("min77_sdk_deviceId");
        String deviceIdFilePath = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + deviceIdKey;
        PrefsUtil.putString(context, deviceIdKey, deviceId);
        FileStore.write(context, deviceIdFilePath, deviceId);
    }

    public static String getOsVersion() {
        String osVersion = "";

        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return osVersion;
    }

    public static String getModel() {
        String model = "";

        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public static String getHardware() {
        String hardware = "";

        try {
            hardware = Build.HARDWARE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hardware;
    }


    public static String getDeviceName() {
        String deviceName = "";

        try {
            deviceName = Build.DEVICE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceName;
    }


    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return brand;
    }

    public static boolean isHuaweiPureMode(Context context) {
        boolean isPureMode = false;
        try {
            Class.forName("ohos.aafwk.ability.Ability");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.huawei.systemmanager");
            intent.setComponent(new ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.puremode.PureModeActivity"));
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                isPureMode = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return isPureMode;
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return harmonyBrand.equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
