package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.DeviceInfo2;
import com.dorvolin.sdk.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求基类: the URL of one server action and its form parameters. Every request carries the
 * common parameters (app id, channel, device ids, session token, time); subclasses add their own
 * to the map that getParams returns.
 */
public class SessionConfig {

    /** Endpoint of the SDK server; each request appends its action name. */
    public static final String BASE_URL = "https://passport.example/?ct=index&ac=";

    /** Session token of the logged-in user, sent with every request. */
    public static String TOKEN = "";
    /** The OAID, once the OAID SDK has delivered it. */
    public static String deviceId = "";
    /** True while the device supports OAID, so activation waits a moment for it. */
    public static boolean deviceIdPending;

    protected Context context;
    private String url;

    public SessionConfig(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The URL last set, else the request's own.
     */
    public String getBaseUrl() {
        return url != null ? url : getUrl();
    }

    /**
     * The parameters sorted by key. Their toString is the form body: the URL-encoded
     * k=v&k=v pairs plus the sign of the plain sorted pairs (SignUtil, keyed by the app key).
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new TreeMap<String, String>() {
            @Override
            public String toString() {
                StringBuilder plain = new StringBuilder();
                StringBuilder query = new StringBuilder();
                try {
                    for (Map.Entry<String, String> entry : entrySet()) {
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        plain.append('&').append(entry.getKey()).append('=').append(value);
                        query.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                return SignUtil.appendSign(AppConfig.getAppKey(context), plain.substring(1), query.substring(1));
            }
        };
        params.put("app_id", AppConfig.getAppId(context));
        params.put("channel", AppConfig.getChannelName(context));
        params.put("device_id", DeviceInfo2.getDeviceId(context));
        params.put("oaid", deviceId);
        params.put("token", TOKEN);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }
}
