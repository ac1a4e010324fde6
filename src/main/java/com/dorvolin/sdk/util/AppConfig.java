/*
 * Finds the SDK's JSON configuration once per process and caches both the raw text and the parsed
 * object in static fields. The text comes from a copy in app storage, a channel string from
 * ChannelReader, or the sswl_config.json asset, and is decrypted first when it has a "data" field.
 * loadConfig and its getters copy the "sswl" node into cached strings. Each init method copies one
 * named node into static fields of a holder class and returns true only when that node's required
 * keys are non-empty. loadPermissions and getChannelName fill the permission arrays and the
 * channel name the same way.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bytedance.hume.readapk.HumeSDK;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.dorvolin.channel.ChannelReader;
import com.dorvolin.sdk.thirdparty.AnalyticsUtil;
import com.dorvolin.sdk.thirdparty.BaiduStatistics;
import com.dorvolin.sdk.thirdparty.BuglyConfig;
import com.dorvolin.sdk.thirdparty.CloudGame;
import com.dorvolin.sdk.thirdparty.DeviceUtils;
import com.dorvolin.sdk.thirdparty.GdtSdk;
import com.dorvolin.sdk.thirdparty.KwaiSdk;
import com.dorvolin.sdk.thirdparty.LiveRoomManager;
import com.dorvolin.sdk.thirdparty.OneKeyLoginManager;
import com.dorvolin.sdk.thirdparty.PushManager;
import com.dorvolin.sdk.thirdparty.TodayTopSdk;
import com.dorvolin.sdk.thirdparty.UcSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.live2.V2TXLivePlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    /**
     * Values of the "sswl" node, all filled together by loadConfig. TextUtils.isEmpty treats null
     * and "" alike, so appId starting as "" behaves like the null fields.
     */
    private static String urlScheme;
    private static String openPlatform;
    private static String appId = "";
    private static String appKey;
    /**
     * Raw "channelId" from the sswl node, and the last fallback of getChannelName.
     */
    private static String channelId;
    /**
     * Cached result of getChannelName; once it is non-empty it is returned without consulting any
     * source again.
     */
    private static String channelName;
    private static String privacyPolicyUrl;
    private static String userAgreementUrl;
    private static String gameActivity;

    /**
     * Lazy getter: an empty value triggers loadConfig, which refills every field at once. If the
     * key is absent from the config the value stays empty, so each call repeats loadConfig;
     * readConfigFile then returns early, but the fields are copied again.
     */
    public static String getUrlScheme(Context context) {
        if (TextUtils.isEmpty(urlScheme)) {
            loadConfig(context);
        }
        return urlScheme;
    }

    public static String getOpenPlatform(Context context){
        if (TextUtils.isEmpty(openPlatform)) {
            loadConfig(context);
        }
        return openPlatform;
    }

    /**
     * For appId, an empty config value means every reload rewrites from_host and asks MetaDataUtil
     * again.
     */
    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            loadConfig(context);
        }
        return appId;
    }

    public static String getAppKey(Context context){
        if (TextUtils.isEmpty(appKey)) {
            loadConfig(context);
        }
        return appKey;
    }

    public static String getPrivacyPolicyUrl(Context context){
        if (TextUtils.isEmpty(privacyPolicyUrl)){
            loadConfig(context);
        }
        return privacyPolicyUrl;
    }

    public static String getUserAgreementUrl(Context context){
        if (TextUtils.isEmpty(userAgreementUrl)){
            loadConfig(context);
        }
        return userAgreementUrl;
    }

    public static String getGameActivity(Context context){
        if (TextUtils.isEmpty(gameActivity)){
            loadConfig(context);
        }
        return gameActivity;
    }

    /**
     * optString yields "" for a missing key, so absent values become empty strings rather than
     * null. Any Throwable is printed and swallowed. For example, when no source produced text,
     * configJson stays null and optJSONObject throws NullPointerException, so the fields keep
     * their earlier values.
     */
    public static void loadConfig(Context context) {
        try {
            readConfigFile(context);
            JSONObject sswlJO = configJson.optJSONObject("sswl");
            if (sswlJO != null) {
                appId = sswlJO.optString("appId");

                // The from_host flag is written to the sswl_plugin preferences before MetaDataUtil
                // is asked, so it is set even if that lookup also returns empty.
                if (TextUtils.isEmpty(appId)) {
                    //如果从配置文件中没有获取到AppID，就尝试从主项目的manifest.meta-data中获取
                    context.getSharedPreferences("sswl_plugin", Context.MODE_PRIVATE).edit()
                            .putBoolean("from_host", true).apply();
                    appId = MetaDataUtil.getAppId(context);
                    Logger.e("min77", "meta-data:SSWL_APPID =  " + appId);
                }
                appKey = sswlJO.optString("appKey");
                urlScheme = sswlJO.optString("urlScheme");
                openPlatform = sswlJO.optString("openPlatform");
                channelId = sswlJO.optString("channelId");
                privacyPolicyUrl = sswlJO.optString("privacyPolicyUrl");
                userAgreementUrl = sswlJO.optString("userAgreementUrl");
                gameActivity = sswlJO.optString("gameActivity");

                // Runs after channelId is assigned because getChannelName falls back to channelId.
                // If channelName is already non-empty from an earlier call, it is returned
                // unchanged.
                channelName = getChannelName(context);
            } else {
                Logger.e("min77", "sswl_config.json没有sswl节点");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Raw config text exactly as found, still encrypted when it has a "data" field. Once this is
     * non-empty, readConfigFile returns at once, so the first source that yields text is used for
     * the rest of the process.
     */
    private static String configContent;
    /**
     * Parsed config, or the decrypted inner object; null until a source yields text. Because
     * configContent is set before parsing, a JSONException while parsing leaves this null and
     * later calls do not retry.
     */
    private static JSONObject configJson;

    /**
     * Sets OneKeyLoginManager.authSdkInfo from the accessKey of the aliPhoneNumAuthLogin node and
     * returns true only if it is non-empty. An absent library surfaces as NoClassDefFoundError, an
     * Error rather than an Exception, so it skips the JSONException catch and lands in the
     * Throwable branch, which returns false.
     */
    public static boolean initAliPhoneAuth(Context context) {
        try {
            // 依赖库缺失时在此抛出
            Class<PhoneNumberAuthHelper> authHelperClass = PhoneNumberAuthHelper.class;
            readConfigFile(context);
            JSONObject aliPhoneNumJsonObject = configJson.optJSONObject("aliPhoneNumAuthLogin");
            if (aliPhoneNumJsonObject != null) {
                OneKeyLoginManager.authSdkInfo = aliPhoneNumJsonObject.optString("accessKey");
                if (!TextUtils.isEmpty(OneKeyLoginManager.authSdkInfo)) {
                    return true;
                } else {
                    Logger.e("min77", "阿里云一键登录/号码认证参数没有配置，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有aliPhoneNumAuthLogin节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            Logger.i("min77", "没有配置阿里云一键登录/号码认证依赖库");
        }
        return false;
    }

    /**
     * 读取资源中的配置文件
     */
    private static void readConfigFile(Context context) throws JSONException {
        // Sources are tried in order, each only while configContent is still empty: the stored
        // file when DeviceUtils allows it, then ChannelReader, then the asset. For example, if the
        // stored read gives empty text and ChannelReader returns a string, the asset is never
        // opened.
        if (!TextUtils.isEmpty(configContent)) {
            return;
        }
        // The copy lives in the app's private files directory; the read below and the save at the
        // end both use this same path.
        String configFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "sswl_channel.conf";
        boolean readStoreConfig = DeviceUtils.shouldReadStoredConfig(context);
        if (readStoreConfig) {
            configContent = FileUtils.readFileToString(configFilePath);
            Logger.i("min77", "乐变标准包从手机存储读取信息:" + configFilePath);
        }
        // Any Throwable from ChannelReader is printed and ignored, so the asset fallback still
        // runs.
        try {
            //优先读取内存卡保存过的文件,再判断APK Signature Block
            if (TextUtils.isEmpty(configContent)) {
                String channel = ChannelReader.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    Logger.i("min77", "从包体APK Signature Block读取到配置信息");
                    configContent = channel;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // 读取assets数据
        if (TextUtils.isEmpty(configContent)) {
            configContent = readAssetText(context, "sswl_config.json");
            Logger.i("min77", "从APK内assets读取配置信息");
        }

        // A top-level "data" key marks an encrypted config: its string is decrypted by
        // CipherHelper and the result is parsed as the real config. Otherwise the outer object is
        // the config itself. A JSONException from either parse propagates to the caller.
        if (!TextUtils.isEmpty(configContent)) {
            JSONObject jsonContent = new JSONObject(configContent);
            if (jsonContent.has("data")) {
                Logger.i("min77", "需要解密");
                String enData = jsonContent.optString("data");
                String deData = CipherHelper.getInstance().decrypt(enData);
                configJson = new JSONObject(deData);
            } else {
                configJson = jsonContent;
            }
        }
        // The raw, possibly encrypted text is written, so a later stored read goes through the
        // same decrypt step. Once configContent is non-empty, the early return at the top keeps
        // this save from running again in the process.
        if (DeviceUtils.shouldSaveConfigToStorage(context)) {

            Logger.i("min77", "乐变微端包保存信息到手机存储" + configFilePath);
            FileUtils.writeStringToFile(configContent, configFilePath, false);
        }

    }

    /**
     * Copies the talkingdata appId and channelId into AnalyticsUtil and returns true only if both
     * are non-empty; the fields are assigned even when it then returns false. The Throwable
     * branch, which logs the missing-dependency message, here also catches a NullPointerException
     * from a null configJson.
     */
    public static boolean initTalkingData(Context context) {
        try {
            readConfigFile(context);
            JSONObject talkingdataJO = configJson.optJSONObject("talkingdata");
            if (talkingdataJO != null) {
                AnalyticsUtil.talkingDataAppId = talkingdataJO.optString("appId");
                AnalyticsUtil.talkingDataChannelId = talkingdataJO.optString("channelId");
                if (!TextUtils.isEmpty(AnalyticsUtil.talkingDataAppId) && !TextUtils.isEmpty(AnalyticsUtil.talkingDataChannelId)) {
                    return true;
                } else {
                    Logger.e("min77", "talkingdata参数没有配置，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有talkingdata节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            Logger.i("min77", "没有配置TalkingData依赖库");
        }
        return false;
    }

    /**
     * Same pattern for the gdt node: actionId and actionKey go to GdtSdk, and both must be
     * non-empty for true.
     */
    public static boolean initGdt(Context context) {
        try {
            readConfigFile(context);
            JSONObject gdtJO = configJson.optJSONObject("gdt");
            if (gdtJO != null) {
                GdtSdk.gdtActionId = gdtJO.optString("actionId");
                GdtSdk.gdtActionKey = gdtJO.optString("actionKey");
                if (!TextUtils.isEmpty(GdtSdk.gdtActionId) && !TextUtils.isEmpty(GdtSdk.gdtActionKey)) {
                    return true;
                } else {
                    Logger.e("min77", "广点通/腾讯社交参数没有配置，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有gdt节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            Logger.i("min77", "没有配置广点通/腾讯社交依赖库");
        }
        return false;
    }

    /**
     * Same pattern for the baidu node: appId and appKey go to BaiduStatistics, and true needs
     * both.
     */
    public static boolean initBaidu(Context context) {
        try {
            readConfigFile(context);
            JSONObject baiduJO = configJson.optJSONObject("baidu");
            if (baiduJO != null) {
                BaiduStatistics.baiduAppId = baiduJO.optString("appId");
                BaiduStatistics.baiduAppKey = baiduJO.optString("appKey");
                if (!TextUtils.isEmpty(BaiduStatistics.baiduAppId) && !TextUtils.isEmpty(BaiduStatistics.baiduAppKey)) {
                    return true;
                } else {
                    Logger.e("min77", "百度参数没有配置，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有baidu节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            Logger.i("min77", "没有配置百度依赖库");
        }
        return false;
    }

    /**
     * Copies eight keys of the alipush node into PushManager. Only alipushAppKey and
     * alipushAppSecret decide the result; the other six may be empty.
     */
    public static boolean initAliPush(Context context) {
        try {
            // 依赖库缺失时在此抛出
            Class<PushServiceFactory> pushFactoryClass = PushServiceFactory.class;
            readConfigFile(context);
            JSONObject aliPushJO = configJson.optJSONObject("alipush");
            if (aliPushJO != null) {
                PushManager.aliAppKey = aliPushJO.optString("alipushAppKey");
                PushManager.aliAppSecret = aliPushJO.optString("alipushAppSecret");
                PushManager.miAppId = aliPushJO.optString("xiaomiPushAppId");
                PushManager.miAppKey = aliPushJO.optString("xiaomiPushAppKey");
                PushManager.oppoAppKey = aliPushJO.optString("oppoPushAppKey");
                PushManager.oppoAppSecret = aliPushJO.optString("oppoPushAppSecret");
                PushManager.meizuAppId = aliPushJO.optString("meizuPushAppId");
                PushManager.meizuAppKey = aliPushJO.optString("meizuPushAppKey");
                if (!TextUtils.isEmpty(PushManager.aliAppKey) && !TextUtils.isEmpty(PushManager.aliAppSecret)) {
                    return true;
                } else {
                    Logger.d("配置的阿里云推送参数为空，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有alipush节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            Logger.i("min77", "没有配置阿里云依赖库");
        }
        return false;
    }

    /**
     * Needs appId, appName and channelId of the node all non-empty. JSON keys are case-sensitive,
     * so the node must be spelled exactly "ucSDK".
     */
    public static boolean initUcSdk(Context context) {
        try {
            readConfigFile(context);
            JSONObject ucSdkJO = configJson.optJSONObject("ucSDK");
            if (ucSdkJO != null) {
                UcSdk.aid = ucSdkJO.optString("appId");
                UcSdk.appName = ucSdkJO.optString("appName");
                UcSdk.channel = ucSdkJO.optString("channelId");
                if (!TextUtils.isEmpty(UcSdk.aid)
                        && !TextUtils.isEmpty(UcSdk.appName)
                        && !TextUtils.isEmpty(UcSdk.channel)) {
                    return true;
                } else {
                    Logger.d("配置的UC汇川参数为空，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有UC汇川节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("ucSDK_JSONObject转化失败");
        } catch (Throwable throwable) {
            Logger.w("没有配置UC汇川依赖库");
        }
        return false;
    }

    /**
     * Same three-key check for the kwaiSdk node, writing into KwaiSdk. Here the Throwable branch
     * also prints the stack trace before warning.
     */
    public static boolean initKwaiSdk(Context context){
        try {
            readConfigFile(context);
            JSONObject ksJO = configJson.optJSONObject("kwaiSdk");
            if (ksJO != null) {
                KwaiSdk.appId = ksJO.optString("appId");
                KwaiSdk.appName = ksJO.optString("appName");
                KwaiSdk.channelId = ksJO.optString("channelId");
                if (!TextUtils.isEmpty(KwaiSdk.appId)
                        && !TextUtils.isEmpty(KwaiSdk.appName)
                        && !TextUtils.isEmpty(KwaiSdk.channelId)) {
                    return true;
                } else {
                    Logger.d("配置的快手参数为空，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有快手节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("kwaiSdk_JSONObject转化失败");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.w("没有配置快手依赖库");
        }
        return false;
    }

    /**
     * Same three-key check for the todayTop node, but with one Throwable catch. A JSONException, a
     * null configJson and any other failure are only printed, and the method returns false.
     */
    public static boolean initTodayTop(Context context) {
        try {
            readConfigFile(context);
            JSONObject ttJO = configJson.optJSONObject("todayTop");
            if (ttJO != null) {
                TodayTopSdk.appName = ttJO.optString("appName");
                TodayTopSdk.channel = ttJO.optString("channelId");
                TodayTopSdk.aid = ttJO.optString("appId");

                if (!TextUtils.isEmpty(TodayTopSdk.appName)
                        && !TextUtils.isEmpty(TodayTopSdk.channel)
                        && !TextUtils.isEmpty(TodayTopSdk.aid)) {
                    return true;
                } else {
                    Logger.d("配置的今日头条参数为空，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有todayTop节点");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the appId of the bugly node is required. The CrashReport literal makes an absent
     * crash-report library fail before the config is read.
     */
    public static boolean initBugly(Context context) {
        try {
            // 依赖库缺失时在此抛出
            Class<CrashReport> crashReportClass = CrashReport.class;
            readConfigFile(context);
            JSONObject buglyJO = configJson.optJSONObject("bugly");
            if (buglyJO != null) {
                BuglyConfig.appId = buglyJO.optString("appId");
                if (!TextUtils.isEmpty(BuglyConfig.appId)) {
                    return true;
                } else {
                    Logger.e("min77", "Bugly参数没有配置，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有bugly节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            Logger.i("min77", "没有配置Bugly依赖库");
        }
        return false;
    }

    /**
     * optInt returns 0 when sdkAppId is missing or not a number, so the > 0 check rejects both,
     * along with negative values. For example, 1400 passes while 0 and -1 do not.
     */
    public static boolean initLivePlayer(Context context) {
        try {
            // 依赖库缺失时在此抛出
            Class<V2TXLivePlayer> livePlayerClass = V2TXLivePlayer.class;
            readConfigFile(context);
            JSONObject liveJO = configJson.optJSONObject("im");
            if (liveJO != null) {
                LiveRoomManager.roomId = liveJO.optInt("sdkAppId");
                if (LiveRoomManager.roomId > 0) {
                    return true;
                } else {
                    Logger.e("min77", "直播im参数没有配置，不做初始化");
                }
            } else {
                Logger.e("min77", "sswl_config.json没有直播im节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            Logger.i("min77", "没有配置直播V2TXLivePlayer依赖库");
        }
        return false;
    }

    /**
     * Fills PermissionConfig.allPermissions and forcePermissions from the "all" and "force" arrays
     * of the permissions node. Each array is replaced only when present and non-empty, so a
     * missing or [] entry leaves the existing value. Only JSONException is caught, so any other
     * Throwable from reading the config reaches the caller.
     */
    public static void loadPermissions(Context context) {
        try {
            readConfigFile(context);
            // Unlike the init methods, this checks for a null configJson, which ends in the
            // missing-node log.
            JSONObject permissionJO = configJson == null ? null : configJson.optJSONObject("permissions");
            if (permissionJO != null) {
                JSONArray allJA = permissionJO.optJSONArray("all");
                JSONArray forceJA = permissionJO.optJSONArray("force");
                if (allJA != null && allJA.length() > 0) {
                    // The new array is assigned before it is filled, so if getString throws
                    // partway, the remaining slots stay null.
                    PermissionConfig.allPermissions = new String[allJA.length()];
                    for (int i = 0; i < allJA.length(); i++) {
                        PermissionConfig.allPermissions[i] = allJA.getString(i);
                    }
                }
                if (forceJA != null && forceJA.length() > 0) {
                    PermissionConfig.forcePermissions = new String[forceJA.length()];
                    for (int i = 0; i < forceJA.length(); i++) {
                        PermissionConfig.forcePermissions[i] = forceJA.getString(i);
                    }
                }
            } else {
                Logger.e("min77", "sswl_config.json没有permissions节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("min77", e.getMessage());
        }
    }


    /**
     * Returns the whole asset as UTF-8 text, or "" when the asset cannot be opened or read.
     */
    public static String readAssetText(Context context, String fileName) {
        String configRaw = "";
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            is = am.open(fileName);
            // Example: a 600-byte asset arrives as chunks of 256, 256 and 88 bytes, all gathered
            // before decoding.
            byte[] buffer = new byte[256];
            int length = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // read returns -1 at end of stream. The bytes are decoded once, so no character is split.
            while ((length = is.read(buffer)) > -1) {
                bytes.write(buffer, 0, length);
            }
            configRaw = bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("min77", "assets目录找不到：" + fileName);
        } finally {
            // Runs whether reading succeeded or not; the stream is still null when open failed.
            IoUtil.close(is);
        }
        return configRaw;
    }

    /**
     * Tries these sources in order, returning and caching the first non-empty result: the cached
     * value, CloudGame.getConfigInfo2, HumeSDK.getChannel, CHANNEL_ID from the sdk_Channel.json
     * asset, and lastly channelId. Example: if the first two give nothing and channelId is "1001",
     * the asset is skipped and "1001" is cached and returned. A Throwable from either of the first
     * two sources is ignored, so the search moves on to the next source.
     */
    public static String getChannelName(Context context) {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        try {
            String channel_config = CloudGame.getConfigInfo2();
            if (!TextUtils.isEmpty(channel_config)) {
                channelName = channel_config;
                return channel_config;
            }
        } catch (Throwable throwable) {

        }

        try {
            String channel_config = HumeSDK.getChannel(context);
            if (!TextUtils.isEmpty(channel_config)) {
                Logger.e("min77", "今日头条分包获取到渠道号");
                channelName = channel_config;
                return channel_config;
            }
        } catch (Throwable throwable) {

        }
        // The asset is read only when channelId is empty, as it is when this runs before
        // loadConfig has set it.
        if (TextUtils.isEmpty(channelId)) {
            String channel_config = readChannelFromJson(context);
            if (!TextUtils.isEmpty(channel_config)) {
                Logger.e("min77", "sdk_Channel.json获取到渠道号");
                channelName = channel_config;
                return channel_config;
            }
        }
        // channelId may itself be empty or null. That result is stored, but it fails the isEmpty
        // check at the top, so later calls retry every source.
        channelName = channelId;
        return channelId;
    }

    /**
     * Returns "" when the asset is absent or empty, when its JSON does not parse, or when
     * CHANNEL_ID is missing.
     */
    private static String readChannelFromJson(Context context) {
        String channelJson = AppConfig.readAssetText(context, "sdk_Channel.json");
        String channel = "";
        if (!TextUtils.isEmpty(channelJson)) {
            try {
                JSONObject channelJsonObject = new JSONObject(channelJson);
                channel = channelJsonObject.optString("CHANNEL_ID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }
}
