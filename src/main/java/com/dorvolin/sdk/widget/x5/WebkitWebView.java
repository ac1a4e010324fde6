package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback.WebViewCallback2;
import com.dorvolin.sdk.jsbridge.WebJsBridge;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebkitWebView extends WebView {

    public static final int MODE_SINGLE_FILE = 1;
    /**
     * Optional listener for page events. The AttributeSet constructors leave it null until
     * setCallback is called, and every use checks for null.
     */
    private WebViewCallback2 callback;
	/**
	 * The context given at construction. The loading dialog and the app launches use it, and the
	 * dialog appears only when it is an Activity.
	 */
	private Context mContext;
    /**
     * Last title reported by the page, null until one arrives; getTitle returns this field.
     */
    private String title;
    /**
     * Off by default; when set, onPageStarted shows the loading dialog.
     */
    private boolean showLoading;
    /**
     * Created in onPageStarted, and dismissed when the page finishes or an SSL error arrives.
     */
    private LoadingDialog loadingDialog;

    /**
     * Request code for the image picker; onActivityResult acts only on this code.
     */
    public static final int REQUEST_PICK_IMAGE = 2;

    /**
     * Pending callback from the single-Uri openFileChooser overloads. Only one of each kind is
     * held, and it stays set until a result, a cancel or the next chooser request answers it.
     */
    private ValueCallback<Uri> mValueCallbackUri;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris.
     */
    private ValueCallback<Uri[]> mValueCallbackUris;
    /**
     * Stays null when initSettings returns early for a non-Activity context, so no bridge is added
     * in that case.
     */
    private WebJsBridge mJsBridge;
    private ResultResolver mResultResolve;
    /**
     * Kept so it can be handed to the bridge; setOnCloseListener passes it on when the bridge
     * exists.
     */
    private WebJsBridge.CloseListener closeListener;
    // When true, pages with SSL errors are rejected instead of loaded
    protected static boolean rejectSslErrors = true;

    /**
     * Receives each navigation whose URL contains "/result/"; the WebView does not load those
     * URLs.
     */
    public interface ResultResolver {
        void onResultUrl(String url);
    }

    /**
     * All three constructors run the same three init steps in the same order; only this one sets
     * the callback.
     */
    public WebkitWebView(Context context, WebViewCallback2 webViewCallBack) {
        super(context);
        this.mContext = context;
        this.callback = webViewCallBack;
        initSettings();
        initWebViewClient();
        initWebChromeClient();
    }

    public WebkitWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initSettings();
        initWebViewClient();
        initWebChromeClient();
    }

    public WebkitWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initSettings();
        initWebViewClient();
        initWebChromeClient();
    }

    public void setCallback(WebViewCallback2 webViewCallback) {
        callback = webViewCallback;
    }

    @Override
    public void loadUrl(String url) {
        // Every URL loaded through this method, including the "javascript:" calls and
        // "about:blank" used by this class, is also passed to the cache interceptor with the
        // current user agent, after the WebView starts loading it.
        super.loadUrl(url);
        Logger.d("WebkitWebView url = " + url);
        WebViewCacheInterceptorInst.getInstance().loadUrl(url,getSettings().getUserAgentString());
    }

    /**
     * initSettings turns the application cache on with LOAD_DEFAULT; calling this afterwards
     * switches the view to no cache.
     */
    public void disableAppCache() {
        WebSettings s = getSettings();
        s.setAppCacheEnabled(false);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void initSettings() {
        Activity activity;
        // The Activity comes from the context itself or from a ContextThemeWrapper's base context.
        // Any other context returns here, before the bridge, settings, background and long-click
        // listener are set.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else if (getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity) {
            ContextThemeWrapper wrapper = (ContextThemeWrapper) getContext();
            activity = (Activity) wrapper.getBaseContext();
        } else {
            return;
        }

        mJsBridge = new WebJsBridge(activity, this);
        // Page scripts reach the bridge object under the name "bridge".
        addJavascriptInterface(mJsBridge, "bridge");

        WebSettings settings = getSettings();
        settings.setAllowContentAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // 1024 × 1024 × 500 = 524,288,000 bytes, that is 500 MB.
        settings.setAppCacheMaxSize(1024 * 1024 * 500);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Both the background color and the background resource are set to transparent, so
        // whatever is behind the view shows through until the page draws.
        setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        setBackgroundResource(android.R.color.transparent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is switched on only when the app's debuggable flag
            // is set.
            if ((0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.d("v = " + v.toString());

                // Returning false leaves the long click unconsumed, so the WebView's default
                // handling still runs.
                return false;  //返回false
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs the page's reset_height function on every focus change, when focus is gained and
        // when it is lost.
        loadUrl("javascript:reset_height()");
        Logger.d("webview onWindowFocusChanged = " + hasWindowFocus);
    }

    private void initWebViewClient() {
		setWebViewClient(new WebViewClient() {
            // Both overloads hand the request to the cache interceptor, and a null result lets the
            // WebView fetch it itself. The WebResourceRequest form is the one called from API 21.
            @TargetApi(21)
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            // The checks run in order and the first match wins. Returning true means this method
            // has dealt with the URL and the WebView does not load it; returning false lets the
            // WebView load it as usual.
            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean rc;
                Logger.d("webview url = " + url);
                // startActivity throws when no app handles the scheme, and the catch then shows a
                // dialog whose positive button opens the payment app's download page.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext()).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                getContext().startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
                    }

                    rc = true;
                } else if (url.startsWith("weixin:")) {

                    // As with the payment scheme, a failed start shows a dialog, this time with
                    // only a dismiss button.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext()).setMessage("未检测到微信客户端，请安装后重试。").setNegativeButton("确定", null).show();
                    }

                    rc = true;
                } else if (url.contains("/result/")) {

                    // The URL is only passed to the resolver and is never loaded, even when no
                    // resolver is set.
                    rc = true;
                    if (mResultResolve != null) {
                        mResultResolve.onResultUrl(url);
                    }
                } else if (url.startsWith("mqq://") || url.contains("wx.tenpay.com")
                        || url.contains("jq.qq.com") || url.contains("admin.qidian.qq.com")) {
                    // Returning false makes the WebView load these URLs itself, inside this view.
                    Logger.d("外部浏览器：" + url);
                    rc = false;
                } else if (url.startsWith("mqqwpa://") || url.startsWith("mqqopensdkapi://")) {
                    /**
                     * 拉起QQ跟游戏群聊
                     */
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when no activity can open the URL, and in that
                    // case a toast is shown in place of the launch.
                    if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) == null) {
                        ToastUtil.showToastInActivity(mContext, ResourceUtil.getString(mContext, "com_dorvolin_toast_not_install_qq"));
                    } else {
                        mContext.startActivity(intent);
                    }
                    // Steps back out of the page that triggered the launch, when there is history.
                    if (canGoBack()) goBack();
                    rc = true;
                } else if (url.endsWith(".apk")) {

                    PatchDownloader loader = new PatchDownloader(getContext());
                    // The URL is stored in PatchDownloader's static apkPath before the download is
                    // queued.
                    PatchDownloader.apkPath = url;
                    loader.enqueueDownload(url, "", ResourceUtil.getString(getContext(), "com_dorvolin_game_downloading"), true);
                    ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_game_download_remind"));
                    rc = true;
                } else if (url.startsWith("sswl://")) {
                    try {
                        rc = true;
                        Logger.d("自定义url:" + url);
                        String targetPkg = "";
                        String uri = url.substring(7);
                        if (uri.startsWith("package=")) {
                            targetPkg = uri.substring(8);
                        }
                        if (TextUtils.isEmpty(targetPkg)) {
                            //如果targetPkg为空，则进行解析
                            Intent mainIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (mContext.getPackageManager().resolveActivity(mainIntent, PackageManager.MATCH_ALL) != null) {
                                mContext.startActivity(mainIntent);
                            }
                        } else {
                            // When AppUtil gives no launch intent, nothing is started but the page
                            // still goes back.
                            Intent mainIntent = AppUtil.getLaunchIntent(mContext, targetPkg);
                            if (mainIntent != null) {
                                mContext.startActivity(mainIntent);
                            }
                        }
                        if (canGoBack()) goBack();
                    } catch (Throwable e) {
                        // Any error is printed and the URL still counts as handled.
                        rc = true;
                        e.printStackTrace();
                    }

                } else {
                    // view is this WebView, so the URL goes through the loadUrl override above,
                    // which logs it and passes it to the cache interceptor. Returning true stops
                    // the default load.
                    view.loadUrl(url);
                    rc = true;
                }
				return rc;
			}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (callback != null) {
                    callback.onPageStarted(view, url, favicon);

                }
                // A new dialog is made only when none is showing, so several page starts in a row
                // show a single spinner.
                if (showLoading && WebkitWebView.this.mContext instanceof Activity && (loadingDialog == null || !loadingDialog.isShowing())) {
                    loadingDialog = new LoadingDialog((Activity) WebkitWebView.this.mContext);
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    // The title is reported again once the page finishes. String.valueOf turns a
                    // null title into the text "null".
                    if (callback != null)
                        callback.onReceivedTitle(view, String.valueOf(view.getTitle()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // rejectSslErrors is static, so one setting applies to every instance. cancel
                // stops the load, while proceed continues despite the error.
                if (rejectSslErrors) {
                    handler.cancel();
                } else {
                    handler.proceed();
                }
            }

            // Only this four-argument form is overridden. Errors are just forwarded, and the
            // loading dialog is not dismissed here.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (callback != null) {
                    callback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

        });
	}

	private void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            // The title is stored after the callback has run, so getTitle called during the
            // callback still returns the previous title.
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                if (callback != null) {
                    callback.onReceivedTitle(view, t);
                }
                title = t;
                Logger.d("webview title = " + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                }
            }

            // These three overloads carry no @Override. Each answers any earlier single-Uri
            // callback with null, stores the new one and opens the image picker; acceptType and
            // capture have no effect.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (mValueCallbackUri != null) {
                    mValueCallbackUri.onReceiveValue(null);
                    mValueCallbackUri = null;
                }
                mValueCallbackUri = valueCallback;
                chooseFile();
            }


            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (mValueCallbackUri != null) {
                    mValueCallbackUri.onReceiveValue(null);
                    mValueCallbackUri = null;
                }
                mValueCallbackUri = valueCallback;
                chooseFile();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (mValueCallbackUri != null) {
                    mValueCallbackUri.onReceiveValue(null);
                    mValueCallbackUri = null;
                }
                mValueCallbackUri = valueCallback;
                chooseFile();
            }

            // Returning true tells the WebView that this class will answer valueCallback.
            // onActivityResult answers it later through deliverUri, deliverUris or
            // resetFileCallbacks.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // A pending callback is answered with null before the new one replaces it
                if (mValueCallbackUris != null) {
                    mValueCallbackUris.onReceiveValue(null);
                    mValueCallbackUris = null;
                }
                mValueCallbackUris = valueCallback;
                chooseFile();
                return true;
            }
        });
	}

    /**
     * Every file request, whatever type it asks for, opens the image picker.
     */
    private void chooseFile() {
        pickImage();
    }

    public void pickImage() {
        // The picker starts from the tracker's top activity, so that activity's onActivityResult
        // must pass the result on to this view's onActivityResult. With no top activity, only an
        // error is logged, and the pending callback waits until the next chooser request answers
        // it with null.
        if (ActivityLifecycleTracker.getTopActivity() != null) {
            final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            ActivityLifecycleTracker.getTopActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            Logger.e("selectImage SswlLifecycleCallback.getCurActivity() == null");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // With RESULT_OK, a single data URI is used first; otherwise each ClipData item's
                // URI is collected, so three picked images give an array of three. A null data
                // intent does nothing and leaves the callback pending.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            deliverUri(uri);
                        } else {
                            if (data.getClipData() != null) {
                                ClipData clipData = data.getClipData();
                                int count = clipData.getItemCount();
                                if (count > 0) {
                                    Uri[] uris = new Uri[count];
                                    for (int i = 0; i < count; i++) {
                                        uris[i] = clipData.getItemAt(i).getUri();
                                    }
                                    deliverUris(uris);
                                } else {
                                    if (ActivityLifecycleTracker.getTopActivity() != null) {
                                        Toast.makeText(ActivityLifecycleTracker.getTopActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                if (ActivityLifecycleTracker.getTopActivity() != null) {
                                    Toast.makeText(ActivityLifecycleTracker.getTopActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } else {
                    // Any other result code, such as a cancelled picker, answers the pending
                    // callback with null so the page's file input is not left waiting.
                    resetFileCallbacks();
                }
                break;
        }
    }

    /**
     * The array callback is preferred and gets a one-element array; only when it is absent does
     * the single-Uri callback get the URI. Each callback is cleared after use so a later result
     * cannot reach it. A null uri does nothing.
     */
    public void deliverUri(Uri uri) {
        if (uri != null) {
            if (getValueCallbackUris() != null) {
                Uri[] uris = {uri};
                getValueCallbackUris().onReceiveValue(uris);
                setValueCallbackUris(null);
            } else if (getValueCallbackUri() != null) {
                getValueCallbackUri().onReceiveValue(uri);
                setValueCallbackUri(null);
            } else {
                if (ActivityLifecycleTracker.getTopActivity() != null) {
                    Toast.makeText(ActivityLifecycleTracker.getTopActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The array callback gets every URI, while a single-Uri callback gets only uris[0]. Anything
     * thrown, such as an index error from an empty array, is caught and printed.
     */
    public void deliverUris(Uri[] uris) {
        if (uris != null) {
            try {
                if (getValueCallbackUris() != null) {
                    getValueCallbackUris().onReceiveValue(uris);
                    setValueCallbackUris(null);
                } else if (getValueCallbackUri() != null) {
                    getValueCallbackUri().onReceiveValue(uris[0]);
                    setValueCallbackUri(null);
                } else {
                    if (ActivityLifecycleTracker.getTopActivity() != null) {
                        Toast.makeText(ActivityLifecycleTracker.getTopActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one callback is answered per call: when both are pending, the array callback gets null
     * and the single-Uri one stays set.
     */
    private void resetFileCallbacks() {
        if (getValueCallbackUris() != null) {
            getValueCallbackUris().onReceiveValue(null);
            setValueCallbackUris(null);
        } else if (getValueCallbackUri() != null) {
            getValueCallbackUri().onReceiveValue(null);
            setValueCallbackUri(null);
        }
    }

    public ValueCallback<Uri> getValueCallbackUri() {
        return mValueCallbackUri;
    }

    public void setValueCallbackUri(ValueCallback<Uri> valueCallback) {
        this.mValueCallbackUri = valueCallback;
    }

    public ValueCallback<Uri[]> getValueCallbackUris() {
        return mValueCallbackUris;
    }

    public void setValueCallbackUris(ValueCallback<Uri[]> mValueCallbackUris) {
        this.mValueCallbackUris = mValueCallbackUris;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Returns the stored title instead of the WebView's own, so a value passed to setTitle is what
     * callers see until the page reports a new one.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ResultResolver getResultResolve() {
        return mResultResolve;
    }

    public void setResultResolve(ResultResolver resultResolve) {
        this.mResultResolve = resultResolve;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rc;
        // Back first walks the page history and consumes the key. Only when there is no history
        // does the key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            rc = true;
        } else {
            rc = super.onKeyDown(keyCode, event);
        }

        return rc;
    }

    public WebJsBridge.CloseListener getOnCloseListener() {
        return closeListener;
    }

    public void setOnCloseListener(WebJsBridge.CloseListener onCloseListener) {
        this.closeListener = onCloseListener;
        // Without a bridge, as with a non-Activity context, the listener is only stored.
        if (mJsBridge != null) {
            mJsBridge.setOnCloseListener(closeListener);
        }
    }

    /**
     * Tears the view down in this order: history, then the cache including disk files, then a
     * blank page through loadUrl, then paused timers, stopped loading, and finally destroy. The
     * view must not be used afterwards, and pauseTimers acts on every WebView in the process, not
     * just this one.
     */
    public void destroyWebView() {
        clearHistory();
        clearCache(true);
        loadUrl("about:blank");
        pauseTimers();
        stopLoading();
        destroy();
    }

}
