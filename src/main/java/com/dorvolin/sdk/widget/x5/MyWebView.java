/*
 * WebView subclass that turns on scripting and DOM storage, exposes a JS bridge named "bridge" and
 * routes each navigation itself. The alipays:, alipay and weixin: schemes go to external
 * activities. URLs containing "/result/" go to a ResultCallback instead of being loaded, and other
 * URLs load in place. An optional loading dialog appears when a page starts and closes when it
 * finishes or on a certificate error. Titles reported by the chrome client are cached for
 * getTitle, and destroyWebView tears the view down in a fixed order.
 */
package com.dorvolin.sdk.widget.x5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.jsbridge.WebJsBridge;
import com.dorvolin.sdk.callback.WebViewCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;

public class MyWebView extends WebView {

    protected static boolean ignoreSslErrors = false;

    private String title;

    private ResultCallback resultCallback;

    private LoadingDialog loadingDialog;

    private boolean showLoading;
    private WebViewCallback callback;

    public MyWebView(Context context, WebViewCallback webViewCallBack) {
        super(context);
        callback = webViewCallBack;
        initSettings();
        initWebViewClient();
        initChromeClient();
    }

    public MyWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings();
        initWebViewClient();
        initChromeClient();
    }

    public MyWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initSettings();
        initWebViewClient();
        initChromeClient();
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    private void initSettings() {
        // The cast requires the view to be created with an Activity context; page scripts reach
        // the bridge object under the global name bridge.
        addJavascriptInterface(new WebJsBridge((Activity) getContext(), this), "bridge");
        WebSettings webSettings = this.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webSettings.setSupportMultipleWindows(true);
            // Raises the current minimum rather than setting a fixed size, so a minimum of 8
            // becomes 16.
            webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
        }

        setVerticalScrollbarOverlay(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Starts as true, so every branch except the one that asks the base client tells
                // WebView to drop its own navigation.
                boolean handled = true;
                Logger.log("webview url = " + url);
                // The branches are checked in order, so a URL that matches an earlier scheme never
                // reaches the "/result/" or in-place checks.
                if (!url.startsWith("alipays:") && !url.startsWith("alipay")) {
                    if (url.startsWith("weixin:")) {
                        try {
                            // startActivity throws when no installed app handles the scheme, which
                            // lands in the catch and shows the prompt.
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                    .setMessage("未检测到微信客户端，请安装后重试。")
                                    .setNegativeButton("确定", null)
                                    .show();
                        }
                    } else if (url.contains("/result/")) {
                        if (resultCallback != null) {
                            resultCallback.onResult(url);
                        }
                    } else if (url.contains("wx.tenpay.com") || url.contains(".apk")) {
                        Logger.log("外部浏览器：" + url);
                        // The base WebViewClient returns false here, which leaves these URLs for
                        // WebView to load itself.
                        handled = super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // Returning true after this call replaces the original navigation with an
                        // explicit load of the same URL.
                        view.loadUrl(url);
                    }
                } else {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (final Exception e) {
                        // Only this branch offers an install action, which opens a web page
                        // through ACTION_VIEW.
                        new AlertDialog.Builder(getContext()).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                final Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // The null and isShowing check keeps redirects, which fire onPageStarted again,
                // from stacking dialogs; the Activity check is needed because the dialog is built
                // from an Activity.
                if (showLoading && getContext() instanceof Activity && (loadingDialog == null || !loadingDialog.isShowing())) {
                    loadingDialog = new LoadingDialog((Activity) getContext());
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Dismisses only a dialog that is showing, so a finish without a matching start
                // does nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The dialog is closed here so a cancelled page does not leave it on screen.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Pages with an invalid certificate are never loaded.
                handler.cancel();
            }
        });
    }

    private void initChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Cached so getTitle can return it; until a title arrives, getTitle returns null
                // unless setTitle was called.
                MyWebView.this.title = title;
                Logger.log("webview title = " + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }


    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean mShowLoading) {
        this.showLoading = mShowLoading;
    }

    @Override
    public String getTitle() {
        // Returns the cached value instead of the title that WebView itself would report.
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public ResultCallback getResultResolve() {
        return resultCallback;
    }

    public void setResultResolve(ResultCallback resultResolve) {
        this.resultCallback = resultResolve;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first, and only when there is none does the key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();   //后退
            return true;//已处理
        }

        return super.onKeyDown(keyCode, event);
    }

    public void destroyWebView() {
        // Clears history and cache, then loads about:blank so the current document is replaced
        // before timers stop.
        clearHistory();
        clearCache(true);
        loadUrl("about:blank");
        // pauseTimers applies to the whole process and pauses layout, parsing and JavaScript
        // timers for every WebView, not only this one.
        pauseTimers();
        stopLoading();
        // destroy comes last because no other method may be called on a WebView after it.
        destroy();
    }

    /**
     * Receives the full URL of any navigation whose URL contains "/result/".
     */
    public interface ResultCallback {
        void onResult(String resultUrl);
    }

}
