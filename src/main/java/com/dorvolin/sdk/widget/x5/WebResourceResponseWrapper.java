/*
 * Adapts an Android WebResourceResponse, as produced by the cache interceptor, into the X5
 * WebResourceResponse type that X5 WebViewClient callbacks must return. Each overridden getter
 * reads from the wrapped platform response, so the superclass's own state is left untouched.
 * Instances come only from wrap.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponseWrapper extends WebResourceResponse {

    private android.webkit.WebResourceResponse wrapped;

    private WebResourceResponseWrapper(android.webkit.WebResourceResponse wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Returns null for a null input, so a cache miss reaches shouldInterceptRequest as null rather
     * than as a wrapper around nothing.
     */
    public static WebResourceResponseWrapper wrap(android.webkit.WebResourceResponse wrapped) {
        return wrapped == null ? null : new WebResourceResponseWrapper(wrapped);
    }

    @Override
    public String getMimeType() {
        return wrapped.getMimeType();
    }

    @Override
    public InputStream getData() {
        return wrapped.getData();
    }

    /**
     * The status code, headers and reason phrase read platform methods that exist only from API
     * 21, and the annotation only marks that requirement for lint.
     */
    @Override
    @TargetApi(21)
    public int getStatusCode() {
        return wrapped.getStatusCode();
    }

    @Override
    @TargetApi(21)
    public Map<String, String> getResponseHeaders() {
        return wrapped.getResponseHeaders();
    }

    @Override
    public String getEncoding() {
        return wrapped.getEncoding();
    }

    @Override
    @TargetApi(21)
    public String getReasonPhrase() {
        return wrapped.getReasonPhrase();
    }
}
