/*
 * Fetches the OAID through the newer identifier SDK, which needs a certificate read from assets
 * and handed to InitCert in initOnApplication. fetchOaid answers from the preferences cache when
 * it can. Otherwise it starts the SDK with an OaidListener, which updates this class's static
 * isSupported and isLimited flags and delivers the result.
 */
package com.dorvolin.sdk.report.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class OaidV2Provider implements OaidProvider{

    public static boolean isSupported = false;//是否获取到oaid
    public static boolean isLimited = false;//true:厂商在oaid能力上做了限制
    /**
     * Passed to InitSdk as its second argument, so the mode requested follows the debug flag.
     */
    public static boolean syncMode = Logger.DEBUG;

    public static String certPath = "";
    /**
     * Set only by a successful InitCert. A failed attempt is therefore retried on the next
     * initOnApplication call, while a success is never repeated.
     */
    private static boolean certLoaded = false;

    @Override
    public void initOnApplication(Context context) {
        try {
            // If the native library fails to load, the Throwable skips certificate setup entirely.
            System.loadLibrary("nllvm1623827671");

            // For a package named com.example.game, the asset read is com.example.game.cert.pem.
            certPath = context.getPackageName() + ".cert.pem";
            if(!certLoaded) {
                certLoaded = MdidSdkHelper.InitCert(context, readAssetText(context, certPath));
                if (!certLoaded)
                    Logger.e("OAID证书初始化失败");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean fetchOaid(Context context, IdCallback callback) {
        boolean isReady = true;

        int retOaid = 0;
        String result = "";
        try {
            // Cleared before each SDK start so OaidListener can tell a fresh support result from
            // one seen earlier.
            isSupported = false;
            String oaid = PrefsUtil.getOaid(context);

            if (!TextUtils.isEmpty(oaid)) {
                if (callback != null) {
                    callback.onSuccess(oaid);
                }
                return true;
            } else {
                retOaid = MdidSdkHelper.InitSdk(context, syncMode, new OaidListener(context, callback));

                // Codes 1008610 and 1008614 leave delivery to OaidListener. Each other listed code
                // reports onFail with its message, and an unlisted code is only logged.
                switch (retOaid) {
                    case 1008610:
                        result = ("获取接口是同步的，SDK内部会回调onSupport");
                        break;
                    case 1008615:
                        result = ("sdk调用出错, SSDK内部不会回调onSupport");
                        if (callback != null)
                            callback.onFail("sdk调用出错, SSDK内部不会回调onSupport");
                        break;
                    case 1008616:
                        result = ("证书未初始化或证书无效，SDK内部不会回调onSupport");
                        if (callback != null)
                            callback.onFail("证书未初始化或证书无效，SDK内部不会回调onSupport");
                        break;
                    case 1008612:
                        result = ("不支持的设备, SDK内部不会回调onSupport");
                        if (callback != null)
                            callback.onFail("不支持的设备, SDK内部不会回调onSupport");
                        break;
                    case 1008613:
                        result = ("加载配置文件出错, SDK内部不会回调onSupport");
                        if (callback != null)
                            callback.onFail("加载配置文件出错, SDK内部不会回调onSupport");
                        break;
                    case 1008611:
                        result = ("不支持的设备厂商, SDK内部不会回调onSupport");
                        if (callback != null)
                            callback.onFail("不支持的设备厂商, SDK内部不会回调onSupport");
                        break;
                    case 1008614:
                        result = ("获取接口是异步的，SDK内部会回调onSupport");
                        break;
                    default:
                        Logger.w("getoaid: unknown code: " + retOaid);
                        break;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A cache hit has already returned true. Otherwise the result is true only for those two
        // codes, and an exception leaves retOaid at 0, which gives false.
        Logger.w(result);
        // 同步或异步获取时结果由回调返回
        isReady = retOaid == 1008610
                || retOaid == 1008614;
        return isReady;
    }

    /**
     * Reads a whole asset as text, adding a newline after each line, so lines a and b become a,
     * newline, b, newline. Any failure is logged and yields an empty string.
     */
    public static String readAssetText(Context context, String fileName) {
        String result = "";
        try {
            Logger.debug("从asset文件读取oaid证书："+fileName);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            bufReader.close();
            result = builder.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("从asset文件读取证书内容异常："+e.getMessage());
        }
        return result;
    }
}
