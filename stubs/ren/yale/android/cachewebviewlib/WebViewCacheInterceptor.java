package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

// Stand-in for CacheWebView's interceptor settings (not served): the stand-in caches nothing, so these
// settings are taken and kept nowhere.
public class WebViewCacheInterceptor {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setCachePath(File dir) { return this; }
        public Builder setDynamicCachePath(File dir) { return this; }
        public Builder setCacheSize(long size) { return this; }
        public Builder setConnectTimeoutSecond(long seconds) { return this; }
        public Builder setReadTimeoutSecond(long seconds) { return this; }
        public Builder setCacheType(CacheType type) { return this; }
        public Builder setDebug(boolean debug) { return this; }
    }
}
