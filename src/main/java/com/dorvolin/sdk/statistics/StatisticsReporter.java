/*
 * Turns a JSON object string into a flat map of its top-level keys and hands it to ReportManager
 * as one h5_statistics event; malformed JSON is only logged.
 */
package com.dorvolin.sdk.statistics;

import android.app.Activity;

import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * H5页面的统计(JS桥statistics)，以事件h5_statistics上报到服务端，参数为json的各字段
 */
public class StatisticsReporter {

    public static void report(Activity activity, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> values = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt keeps nested objects and arrays as JSONObject or JSONArray values; they are
                // not flattened.
                values.put(key, jsonObject.opt(key));
            }
            ReportManager.getInstance().reportEvent(activity, "h5_statistics", values);
        } catch (JSONException e) {
            Logger.e("统计数据格式错误：" + json);
        }
    }
}
