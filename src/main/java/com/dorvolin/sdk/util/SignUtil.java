/*
 * Builds request signatures by hashing a secret prefix plus the payload with
 * DigestUtil2.md5String. encrypt and decrypt pass straight through to the CipherHelper singleton.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SignUtil {
    /**
     * 生成签名
     */
    public static String sign(Context ctx, String appSecret, String str) {
        // The digest is taken over the secret first, then the payload. An empty secret is replaced
        // by a built-in prefix.
        return !TextUtils.isEmpty(appSecret) ? DigestUtil2.md5String(appSecret + str) : DigestUtil2.md5String("sd8*W23n&^G12r" + str);
    }

    public static String hashString(String str) {
        return DigestUtil2.md5String(str);
    }

    public static String encrypt(String str) {
        return CipherHelper.getInstance().encrypt(str);
    }

    public static String decrypt(String str) {
        return CipherHelper.getInstance().decrypt(str);
    }

    /**
     * 在参数串后追加sign参数
     */
    public static String appendSign(String appKey, String plain, String query) {
        try {
            // The digest is URL-encoded in UTF-8 and appended, so "a=1" becomes "a=1&sign=" plus
            // the digest. If encoding fails, query is returned unchanged.
            String sign = URLEncoder.encode(!TextUtils.isEmpty(appKey) ? DigestUtil2.md5String(appKey + plain) : DigestUtil2.md5String("sd8*W23n&^G12r" + plain), "utf-8");
            query = query + "&sign=" + sign;
        } catch (Exception e){
            e.printStackTrace();
        }
        return query;
    }

    public static JSONObject optObject(JSONObject jsonObject, String  key) {
        JSONObject obj = null;
        try {
            // Returns null when the key is absent or its value is not an object. A null jsonObject
            // is caught and also gives null.
            obj = jsonObject.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
