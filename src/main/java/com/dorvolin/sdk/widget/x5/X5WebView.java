package com.dorvolin.sdk.widget.x5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.dorvolin.sdk.callback.WebViewCallback;
import com.dorvolin.sdk.jsbridge.WebJsBridge;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class X5WebView extends WebView {

    private WebViewCallback callback;

    protected static boolean ignoreSslErrors = false;

    /**
     * Created in onPageStarted and dismissed in onPageFinished or on an SSL error.
     */
    private LoadingDialog loadingDialog;

    private boolean showLoading;

    /**
     * Set by onReceivedTitle or setTitle and returned by the getTitle override instead of the
     * engine's own title.
     */
    private String pageTitle;

    /**
     * Receives URLs containing "/result/"; while it is null such URLs are neither loaded nor
     * reported.
     */
    private ResultCallback resultResolver;

    private Context mContext;

    public X5WebView(Context context, WebViewCallback webViewCallBack) {
        super(context);
        mContext = context;
        callback = webViewCallBack;
        initSettings();
        initWebViewClient();
        initChromeClient();
    }


    /**
     * Views inflated from XML start with a null callback until setCallback is called; every client
     * callback checks for null first.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSettings();
        initWebViewClient();
        initChromeClient();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSettings();
        initWebViewClient();
        initChromeClient();
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadUrl(String url) {
        // The engine starts loading first, then the interceptor is given the same URL and the user
        // agent string the WebView sends.
        super.loadUrl(url);
        Logger.debug("x5webview url = " + url);
        //WebView缓存拦截加载
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
    }

    /**
     * Only the WebView's own caching is turned off here; both shouldInterceptRequest overloads
     * still route requests through the cache interceptor.
     */
    public void disableCache() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @SuppressWarnings("deprecation")
    private void initSettings() {
        // The Activity is found either directly or one level under a ContextThemeWrapper; with any
        // other context, such as the application context, no bridge, settings or transparent
        // background are applied.
        Activity activity = null;
        if (this.getContext() instanceof Activity) {
            activity = (Activity) this.getContext();
        } else if (this.getContext() instanceof android.view.ContextThemeWrapper
                && ((android.view.ContextThemeWrapper) this.getContext()).getBaseContext() instanceof Activity) {
            activity = (Activity) ((android.view.ContextThemeWrapper) this.getContext())
                    .getBaseContext();
        } else {
            return;
        }
        // Page scripts reach the WebJsBridge methods under the global name "bridge".
        this.addJavascriptInterface(new WebJsBridge(activity, this), "bridge");
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Each storage path is a private app directory, created by getDir if it does not exist
        // yet.
        webSetting.setAppCachePath(this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        // Transparency is applied both as a color and as a background resource.
        setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        setBackgroundResource(android.R.color.transparent);
    }

    private void initWebViewClient() {

        this.setWebViewClient(new WebViewClient() {
            // Looks up the URL in the interceptor's cache; a null from the interceptor is passed
            // back as null.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                //WebView缓存拦截网页请求
                return WebResourceResponseWrapper.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            // The X5 request is wrapped into the platform type on the way in, and the platform
            // response is wrapped back into the X5 type on the way out.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                //WebView缓存拦截网页资源请求
                return WebResourceResponseWrapper.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest
                        (WebResourceRequestWrapper.wrap(webResourceRequest)));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                Logger.debug("webview url = " + url);
                // The "alipay" prefix also covers "alipays:" and any other scheme starting with
                // those letters.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // If no app handles the intent, startActivity throws
                        // ActivityNotFoundException and the catch offers a link to install Alipay
                        // instead.
                        getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        getContext().startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                } else if (url.startsWith("weixin:")) {
                    try {
                        getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("未检测到微信客户端，请安装后重试。")
                                .setNegativeButton("确定", null).show();
                    }
                } else if (url.contains("/result/")) {
                    // The URL is handed over and never loaded in the WebView.
                    if (resultResolver != null) {
                        resultResolver.onResult(url);
                    }
                } else if (url.startsWith("mqq://") || url.contains("wx.tenpay.com") || url.contains("jq.qq.com") || url.contains("admin.qidian.qq.com")) {
                    // left to the external browser
                    Logger.debug("外部浏览器：" + url);
                    // Returning false lets the engine continue this navigation itself.
                    result = false;
                } else if (url.startsWith("mqqwpa://") || url.startsWith("mqqopensdkapi://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Resolving first lets a missing QQ client produce a toast instead of an
                    // ActivityNotFoundException.
                    if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) == null) {
                        ToastUtil.showToastInActivity(mContext, ResourceUtil
                                .getString(mContext, "com_dorvolin_toast_not_install_qq"));
                    } else {
                        mContext.startActivity(intent);
                    }
                    // Stepping back leaves the page that was showing before the navigation that
                    // triggered the external app.
                    if (X5WebView.this.canGoBack()) {
                        goBack();
                    }
                } else if (url.endsWith(".apk")) {
                    PatchDownloader patchDownloader = new PatchDownloader(getContext());
                    // The static apkPath is set before the download is queued, and the .apk URL
                    // itself is never loaded in the WebView.
                    PatchDownloader.apkPath = url;
                    patchDownloader.enqueueDownload(url, "", ResourceUtil.getString(getContext(), "com_dorvolin_game_downloading"), true);
                    ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_game_download_remind"));
                } else if (url.startsWith("sswl://")) {
                    // sswl://package=<name> launches an installed app, otherwise the rest is opened as a uri
                    try {
                        Logger.debug("自定义url:" + url);
                        String deepStr = url.substring(7);
                        String packageName = "";
                        if (deepStr.startsWith("package=")) {
                            packageName = deepStr.substring(8);
                        }
                        if (TextUtils.isEmpty(packageName)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepStr));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL);
                            if (resolveInfo != null) {
                                mContext.startActivity(intent);
                            }
                        } else {
                            // A null launch intent means nothing is started and nothing is shown
                            // to the user.
                            Intent intent = AppUtil.getLaunchIntent(mContext, packageName);
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }
                        if (X5WebView.this.canGoBack()) {
                            goBack();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    // If view is this instance, this goes through the loadUrl override and so also
                    // notifies the cache interceptor.
                    view.loadUrl(url);
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                if (callback != null) {
                    callback.onPageStarted(webView, url, bitmap);
                }
                // A new dialog is created only when loading is enabled, the context is an Activity
                // and no dialog is already showing, so redirects that start another page do not
                // stack dialogs.
                if (showLoading && getContext() instanceof Activity && (loadingDialog == null || !loadingDialog.isShowing())) {
                    loadingDialog = new LoadingDialog((Activity) getContext());
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (callback != null) {
                    callback.onPageFinished(webView, url);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    if (callback != null) {
                        // If webView is this instance, getTitle returns pageTitle, and
                        // String.valueOf turns a null title into the text "null".
                        callback.onReceivedTitle(webView, String.valueOf(webView.getTitle()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Every SSL error cancels the load, and the loading dialog is dismissed before
                // that so it does not stay on screen.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (callback != null) {
                    callback.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }
        });
    }

    private void initChromeClient() {

        this.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (callback != null) {
                    callback.onReceivedTitle(webView, title);
                }
                // The title is stored after the callback runs, so getTitle during that callback
                // still returns the previous title.
                pageTitle = title;
                Logger.debug("webview title = " + title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (callback != null) {
                    callback.onProgressChanged(webView, newProgress);
                }
            }
        });
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean mShowLoading) {
        showLoading = mShowLoading;
    }

    @Override
    public String getTitle() {
        return pageTitle;
    }

    public void setTitle(String mTitle) {
        pageTitle = mTitle;
    }

    public ResultCallback getResultResolve() {
        return resultResolver;
    }

    public void setResultResolve(ResultCallback resultResolve) {
        this.resultResolver = resultResolve;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the page history and falls through to default handling only
        // when there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears history and cache, replaces the page with about:blank through the loadUrl override,
     * pauses the WebView timers, stops loading and destroys the view; the instance must not be
     * used afterwards.
     */
    public void destroyWebView() {
        clearHistory();
        clearCache(true);
        loadUrl("about:blank");
        pauseTimers();
        stopLoading();
        this.destroy();
    }

    public interface ResultCallback {
        void onResult(String url);
    }

}
