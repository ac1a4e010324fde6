/*
 * Stores saved logins as one JSON array string in PrefsUtil, each entry an object with account and
 * optionally password and token. Readers walk the array in order, so results keep recency order
 * with the newest first; every write goes through update, which rebuilds the whole array and
 * either moves the entry to the front or keeps its place.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地保存的登录账号：账号、密码及token，最近登录的排在最前
 */
public class AccountStorage {
    private static final String KEY_ACCOUNTS = "saved_accounts";

    /**
     * 账号->密码。withTokenAccounts为false时只含有密码的账号，为true时也含只有token的账号(密码为"")
     */
    public static Map<String, String> getSavedAccounts(Context context, boolean withTokenAccounts) {
        Map<String, String> accounts = new LinkedHashMap<>();
        JSONArray array = load(context);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString gives "" for a missing password, so a token-only entry passes only when
            // withTokenAccounts is true.
            String password = item.optString("password");
            if (withTokenAccounts || !TextUtils.isEmpty(password)) {
                accounts.put(item.optString("account"), password);
            }
        }
        return accounts;
    }

    /**
     * 没有密码、只能用token登录的账号(游客、手机号等)，账号->token
     */
    public static Map<String, String> getGuestAccounts(Context context) {
        Map<String, String> accounts = new LinkedHashMap<>();
        JSONArray array = load(context);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (TextUtils.isEmpty(item.optString("password"))) {
                accounts.put(item.optString("account"), item.optString("token"));
            }
        }
        return accounts;
    }

    /**
     * 最近登录的账号，没有时为""
     */
    public static String getLastAccount(Context context) {
        JSONArray array = load(context);
        // Index 0 is the front of the array, where update puts the last account saved with
        // toFirst.
        return array.length() > 0 ? array.optJSONObject(0).optString("account") : "";
    }

    public static void saveAccount(Context context, String account, String password) {
        update(context, account, "password", password, true);
    }

    public static void saveAccountToken(Context context, String account, String token) {
        update(context, account, "token", token, true);
    }

    public static void updatePassword(Context context, String account, String password) {
        // toFirst false keeps the account where it was, so changing a password does not reorder
        // the list.
        update(context, account, "password", password, false);
    }

    public static void updateLastAccount(Context context, String account) {
        // Passes a null field so no value changes; the account is only moved to the front, or
        // added with just its name if unknown.
        update(context, account, null, null, true);
    }

    /**
     * 修改账号的一个字段(field为null时不改)，没有该账号时新增；toFirst为true时移到最前
     */
    private static synchronized void update(Context context, String account, String field, String value, boolean toFirst) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        try {
            JSONArray array = load(context);
            JSONArray result = new JSONArray();
            // Starts as a fresh entry holding only the name; it is replaced by the stored one if
            // found, keeping its other fields.
            JSONObject target = new JSONObject().put("account", account);
            int index = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (account.equals(item.optString("account"))) {
                    target = item;
                    index = i;
                } else {
                    result.put(item);
                }
            }
            if (field != null) {
                target.put(field, value);
            }
            JSONArray sorted = new JSONArray();
            // Example: stored [a, b, c], updating b without toFirst gives result [a, c] and index
            // 1, so b goes back at 1; a new account keeps index 0 and goes first.
            int position = toFirst ? 0 : Math.min(index, result.length());
            for (int i = 0; i <= result.length(); i++) {
                if (i == position) {
                    sorted.put(target);
                }
                if (i < result.length()) {
                    sorted.put(result.get(i));
                }
            }
            // The whole array is rewritten on each call; synchronized keeps concurrent updates in
            // this class from overwriting each other.
            PrefsUtil.putString(context, KEY_ACCOUNTS, sorted.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONArray load(Context context) {
        try {
            // Text that does not parse as a JSON array yields an empty list instead of an error.
            return new JSONArray(PrefsUtil.getString(context, KEY_ACCOUNTS));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
