/*
 * Loads SDK configuration JSON from app assets on first use, trying sswl_unify_config.json and
 * falling back to sswl_config.json, and decrypts it first when the JSON wraps it in a data field.
 * The raw text and the parsed object are cached in static fields shared by all getters, and
 * loadConfig does nothing once the text is non-empty. The OPPO and vivo getters load their section
 * only while their cached value is empty, whereas the channel id and the anti-addiction flag are
 * re-read from the cached object on every call. Errors are printed and swallowed, so getters
 * return the last cached value or a default.
 */
package com.dorvolin.template.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorvolin.sdk.util.CipherHelper;

public class SswlConfig {

    private static JSONObject configObject;
    private static String configJson;
    /**
     * Both are filled together by loadOppoConfig, so the first call to either getter also fills
     * the other.
     */
    private static String oppoAppKey, oppoAppSecret;
    private static String vivoAppId;

    /**
     * Keeps its last value, initially 0, when the sswl section is absent.
     */
    private static int packageChannelId;

    private static boolean antiAddictionInGame = false;

    /**
     * Returns a constant; the context is not used.
     */
    public static String getUnifyTestName(Context context){
        return "unify_test";
    }

    public static String getOppoAppKey(Context context) {
        // If the oppo section is missing, both fields stay null and every call retries the load.
        if (TextUtils.isEmpty(oppoAppKey)) {
            loadOppoConfig(context);
        }
        return oppoAppKey;
    }

    public static String getOppoAppSecret(Context context) {
        if (TextUtils.isEmpty(oppoAppSecret)) {
            loadOppoConfig(context);
        }
        return oppoAppSecret;
    }

    public static String getVivoAppId(Context context) {
        if (TextUtils.isEmpty(vivoAppId)) {
            loadVivoConfig(context);
        }
        return vivoAppId;
    }

    public static int getPackageChannelId(Context context) {
        try {
            loadConfig(context);
            if(configObject != null) {
                JSONObject sswlObject = configObject.optJSONObject("sswl");
                if(sswlObject != null) {
                    // optInt yields 0 when the key is absent or not numeric.
                    packageChannelId = sswlObject.optInt("packageChannelId");
                } else {
                    Log.e("min77" , "sswl_config.json没有sswl节点");
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return packageChannelId;
    }

    public static boolean isAntiAddictionInGame(Context context) {
        try {
            loadConfig(context);
            if(configObject != null) {
                JSONObject sswlObject = configObject.optJSONObject("sswl");
                if(sswlObject != null) {
                    // optBoolean yields false when the key is absent.
                    antiAddictionInGame = sswlObject.optBoolean("antiAddictionInGame");
                } else {
                    Log.e("min77" , "sswl_unify_config.json没有sswl节点");
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return antiAddictionInGame;
    }

    private static void loadConfig(Context context) {
        try {
            // After a successful read, configJson holds plaintext JSON, so decryption runs at most
            // once. If both assets are missing, configJson is "" and parsing it throws
            // JSONException; configObject then stays null and the next call retries. Exceptions
            // other than JSONException, such as ones from decryption, propagate to the calling
            // getter's catch.
            if (TextUtils.isEmpty(configJson)) {
                configJson = readAssetText(context, "sswl_unify_config.json");
                if(TextUtils.isEmpty(configJson)) {
                    configJson = readAssetText(context, "sswl_config.json");
                }
                if(!TextUtils.isEmpty(configJson)) {
                    JSONObject object = new JSONObject(configJson);
                    // 配置被加密时，密文放在 data 字段中
                    if(object.has("data")) {
                        String str = object.optString("data");
                        configJson = CipherHelper.getInstance().decryptWithKey(str , "YOUR_CONFIG_KEY" , "YOUR_CONFIG_IV");
                    }
                }
                // Parses the decrypted text when a data field was present, otherwise the asset
                // text itself.
                configObject = new JSONObject(configJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static void loadOppoConfig(Context context) {
        try {
            loadConfig(context);
            if(configObject != null) {
                JSONObject oppoObject = configObject.optJSONObject("oppo");
                if(oppoObject != null) {
                    oppoAppKey = oppoObject.optString("appKey");
                    oppoAppSecret = oppoObject.optString("appSecret");
                } else {
                    Log.e("min77" , "sswl_unify_config.json没有oppo节点");
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }


    private static void loadVivoConfig(Context context) {
        try {
            loadConfig(context);
            if(configObject != null) {
                JSONObject vivoObject = configObject.optJSONObject("vivo");
                if(vivoObject != null) {
                    vivoAppId = vivoObject.optString("appId");
                } else {
                    Log.e("min77" , "sswl_unify_config.json没有vivo节点");
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the whole asset as text, or "" when it cannot be opened or read; the bytes are
     * decoded with the platform default charset.
     */
    public static String readAssetText(Context context, String fileName) {
        String text = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // Reads in 256-byte chunks until read returns -1.
            byte[] buffer = new byte[256];
            int count;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((count = inputStream.read(buffer)) > -1) {
                bytes.write(buffer, 0, count);
            }
            text = bytes.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }
}
