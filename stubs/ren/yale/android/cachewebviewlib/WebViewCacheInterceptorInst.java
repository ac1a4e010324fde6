package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

// Stand-in for CacheWebView's shared interceptor (not served): a pass-through that caches nothing.
// Every request is answered null, so the web view loads it itself.
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
    }

    public void loadUrl(String url, String userAgent) {
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }
}
