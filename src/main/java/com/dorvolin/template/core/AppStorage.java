/*
 * Keeps the app's session values: a token, user ids, an open type and open id, a status string and
 * a list of order numbers awaiting notification. Most values go through SpUtil under the
 * "min77_sp" store. The open type and id use a separate "user" SharedPreferences file, and the
 * role parameter lives only in a static field. The status value is written both to PrefsUtil and
 * to a file so either copy can be read back. Order numbers are kept as one "&&"-joined string that
 * the add, get and remove methods parse and rebuild on each call.
 */
package com.dorvolin.template.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvolin.sdk.util.DigestUtil2;
import com.dorvolin.sdk.util.FileStore;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.template.bean.RoleParam;

import java.io.File;
import java.util.Arrays;

public class AppStorage {

    /**
     * Held only in memory: setRoleParam and getRoleParam read and write this static field and
     * never persist it, so it is null until setRoleParam is first called in the process.
     */
    public static RoleParam currentRoleParam;

    /**
     * The token and both user ids are stored under separate keys of the same "min77_sp" store, and
     * each save overwrites the previous value.
     */
    public static void saveToken(Context context, String token) {
        SpUtil.putString(context, "min77_sp", "min77_token", token);
    }

    public static String getToken(Context context) {
        return SpUtil.getString(context, "min77_sp", "min77_token");
    }

    public static void saveChannelUserId(Context context, String channelUserId) {
        SpUtil.putString(context, "min77_sp", "channel_user_id", channelUserId);
    }

    public static void saveUserId(Context context, String userId) {
        SpUtil.putString(context, "min77_sp", "min77_user_id", userId);
    }

    public static String getChannelUserId(Context context) {
        return SpUtil.getString(context, "min77_sp", "channel_user_id");
    }

    public static String getUserId(Context context) {
        return SpUtil.getString(context, "min77_sp", "min77_user_id");
    }

    /**
     * The context argument is not used; the new value replaces whatever role was set before.
     */
    public static void setRoleParam(Context context, RoleParam roleParam) {
        currentRoleParam = roleParam;
    }

    public static RoleParam getRoleParam(Context context) {
        return currentRoleParam;
    }

    /**
     * Reads the status value from preferences, falling back to the copy kept on storage.
     */
    public static String getStatueFromStorage(Context context) {
        // The same derived name serves as the PrefsUtil key and as the file name, and saveStatue
        // builds the name and path identically, so change both methods together or neither will
        // find the other's copy.
        String fileName = DigestUtil2.md5String("min77_Statue");
        String storagePath = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + fileName;
        String cacheValue = PrefsUtil.getString(context, fileName);
        // Only an empty or missing preference value falls back to the file copy, which FileStore
        // reads from the relative path built above.
        if (TextUtils.isEmpty(cacheValue)) {
            return FileStore.read(context, storagePath);
        }
        return cacheValue;
    }

    /**
     * Saves the status value both to preferences and to storage.
     */
    public static void saveStatue(Context context, String value) {
        String fileName = DigestUtil2.md5String("min77_Statue");
        String storagePath = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + fileName;
        // Both copies get the same value, preferences first, so getStatueFromStorage can serve it
        // from either one.
        PrefsUtil.putString(context, fileName, value);
        FileStore.write(context, storagePath, value);
    }


    public static void saveOpenType(Context context, String opentype) {
        // Open type and open id live in a separate "user" preferences file rather than the SpUtil
        // store; commit() writes synchronously and its boolean result is ignored.
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("opentype", opentype);
        editor.commit();
    }

    public static String getOpenType(Context context) {
        SharedPreferences prefences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Returns "" rather than null when nothing was saved.
        String value = prefences.getString("opentype", "");
        return value;
    }


    public static void saveOpenId(Context context, String openid) {
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("openid", openid);
        editor.commit();
    }

    public static String getOpenId(Context context) {
        SharedPreferences prefences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String value = prefences.getString("openid", "");
        return value;
    }

    /**
     * The list is one string whose entries are joined by "&&", newest first. Example: with "A&&B"
     * stored, adding "C" gives "C&&A&&B", while adding "A" again leaves "A&&B". When the store is
     * empty it just takes the new number.
     */
    public static void addNotifyOrder(Context context, String orderNo) {
        String orderNumList = SpUtil.getString(context, "min77_sp", "notify_orders");
        StringBuffer stringBuffer = new StringBuffer();
        if (TextUtils.isEmpty(orderNumList)) {
            stringBuffer.append(orderNo);
        } else if (!Arrays.asList(orderNumList.split("&&")).contains(orderNo)) {
            stringBuffer.append(orderNo).append("&&").append(orderNumList);
        } else {
            // already stored: keep the existing list
            stringBuffer.append(orderNumList);
        }
        SpUtil.putString(context, "min77_sp", "notify_orders", stringBuffer.toString());
    }

    /**
     * Returns null, not an empty array, when no orders are stored, so callers must check before
     * iterating.
     */
    public static String[] getNotifyOrders(Context context) {
        String str = SpUtil.getString(context, "min77_sp", "notify_orders");
        if (!TextUtils.isEmpty(str)) {
            return str.split("&&");
        }
        return null;
    }

    public static void removeNotifyOrder(Context context, String orderNo) {
        String orderNumList = SpUtil.getString(context, "min77_sp", "notify_orders");
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(orderNumList)) {
            // Each surviving entry is appended followed by "&&", and empty entries and every copy
            // equal to orderNo are dropped. Example: removing "A" from "C&&A&&B" builds "C&&B&&".
            String[] split = orderNumList.split("&&");
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && !s.equals(orderNo)) {
                    stringBuffer.append(s);
                    stringBuffer.append("&&");
                }
            }
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                if (stringBuffer.toString().length() >= 3) {
                    String str = stringBuffer.toString();
                    SpUtil.putString(context, "min77_sp", "notify_orders", str.substring(0, str.length() - 2));
                }
            } else {
                SpUtil.putString(context, "min77_sp", "notify_orders", "");
            }
            SpUtil.putString(context, "min77_sp", "notify_orders", stringBuffer.toString());
        }
    }
}
