/*
 * Mirrors WebViewCallback method for method but takes android.webkit.WebView. A host using the
 * system web view gets the same five page events.
 */
package com.dorvolin.sdk.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a system web view (WebkitWebView).
 */
public interface WebViewCallback2 {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onProgressChanged(WebView view, int newProgress);
}
