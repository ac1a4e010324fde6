/*
 * Reports one named event with its values. The name and a JSON text of the values are added to
 * SessionConfig's parameters, and the request goes to BASE_URL plus event.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告/统计SDK事件上报
 */
public class EventRequest extends SessionConfig {

    private String name;
    private Map<String, Object> values;

    public EventRequest(Context context, String name, Map<String, Object> values) {
        super(context);
        this.name = name;
        this.values = values;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "event";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("name", name);
        // A null map sends an empty string. Otherwise JSONObject turns the map into JSON text; for
        // example, a map of level to 5 becomes {"level":5}.
        params.put("values", values == null ? "" : new JSONObject(values).toString());
        return params;
    }
}
