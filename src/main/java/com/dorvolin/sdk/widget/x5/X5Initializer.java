/*
 * Starts the X5 browser engine and configures the process-wide WebView cache interceptor used by
 * X5WebView. Engine start-up is asynchronous: the two static flags are written only when X5
 * reports that its view core has finished, while the interceptor is configured immediately without
 * waiting. Any Throwable from either step is caught and printed, so init never throws to its
 * caller.
 */
package com.dorvolin.sdk.widget.x5;

import android.content.Context;
import android.util.Log;

import com.dorvolin.sdk.util.Logger;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.HashMap;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class X5Initializer {
    /**
     * Becomes true only in onViewInitFinished, so callers polling it learn that initialization
     * finished, whether or not it succeeded.
     */
    public static boolean initFinished = false;
    /**
     * Holds the success flag from onViewInitFinished and is meaningful only once initFinished is
     * true.
     */
    public static boolean x5Ready;

    public static void init(Context context) {
        Log.e("x5log", " x5 init...");
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            // These engine options are handed to QbSdk before initX5Environment starts the engine.
            QbSdk.initTbsSettings(map);

            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean ok) {
                    Log.e("x5log", " x5 init finish: " + ok);
                    initFinished = true;
                    x5Ready = ok;
                }
            });

            WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context);
            // Both cache directories live under the app's cache dir, Long.MAX_VALUE leaves the
            // cache effectively unbounded, and network fetches time out after 20 seconds to
            // connect and 20 to read.
            builder.setCachePath(new File(context.getCacheDir(), "cacheWebViewCache"))
                    .setDynamicCachePath(new File(context.getCacheDir(), "dynamicCacheWebViewCache"))
                    .setCacheSize(Long.MAX_VALUE)
                    .setConnectTimeoutSecond(20)
                    .setReadTimeoutSecond(20)
                    .setCacheType(CacheType.FORCE);                  //缓存类型
            builder.setDebug(Logger.DEBUG);
            // Installs the configuration into the shared singleton that X5WebView calls in loadUrl
            // and in both shouldInterceptRequest overloads.
            WebViewCacheInterceptorInst.getInstance().init(builder);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
