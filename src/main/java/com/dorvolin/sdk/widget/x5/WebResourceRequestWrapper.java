/*
 * Adapts a Tencent X5 resource request to Android's WebResourceRequest so the cache interceptor,
 * which accepts the platform type, can handle requests coming from the X5 engine. Every getter
 * forwards straight to the wrapped X5 request with no copying or conversion. Instances come only
 * from wrap, because the constructor is private.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

@TargetApi(21)
public class WebResourceRequestWrapper implements WebResourceRequest {

    private com.tencent.smtt.export.external.interfaces.WebResourceRequest wrapped;

    private WebResourceRequestWrapper(com.tencent.smtt.export.external.interfaces.WebResourceRequest wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Unlike the response wrapper, no null test is made here, so the returned wrapper's getters
     * dereference whatever was passed in.
     */
    public static WebResourceRequestWrapper wrap(com.tencent.smtt.export.external.interfaces.WebResourceRequest
                                                         wrapped) {
        return new WebResourceRequestWrapper(wrapped);
    }

    @Override
    public Uri getUrl() {
        return wrapped.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return wrapped.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return wrapped.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return wrapped.hasGesture();
    }

    @Override
    public String getMethod() {
        return wrapped.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return wrapped.getRequestHeaders();
    }
}
