/*
 * Lets a page host learn of load start and finish, page title, load errors and progress of a
 * Tencent X5 WebView. Each call carries the view it came from.
 */
package com.dorvolin.sdk.callback;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

/**
 * Page events of an X5 web view.
 */
public interface WebViewCallback {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onProgressChanged(WebView view, int newProgress);
}
