package com.dorvolin.sdk.http;

import android.text.TextUtils;

import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request: a form POST of its signed parameters to its URL. The server's origin is a
 * setting: the Java system property sswl.api.host (e.g. http://127.0.0.1:8123) replaces
 * https://passport.example when it is set.
 */
public class HttpUtil {

    private static final String ORIGIN = "https://passport.example";

    /**
     * Runs on a worker thread. Returns the reply body, or null when the server can't be reached.
     */
    public static String request(SessionConfig request) {
        String url = request.getBaseUrl();
        String host = System.getProperty("sswl.api.host");
        if (!TextUtils.isEmpty(host) && url.startsWith(ORIGIN)) {
            url = host + url.substring(ORIGIN.length());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(HttpRequestTask.METHOD_POST);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(String.valueOf(request.getParams()).getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Logger.e("request failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
