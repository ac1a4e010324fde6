/*
 * Hosts an H5 game in a full-screen web view once the SDK login succeeds. onCreate shows a login
 * background and initializes the SDK; a successful init starts login, and a successful login picks
 * a web view by CPU ABI and loads the game URL into it. Each web view is created once, given the
 * "Android" JavaScript bridge, added to the content frame hidden, and shown only when a page
 * finishes loading, while a shared loading dialog covers the load. Logout hides the view and logs
 * in again, and several activity callbacks are forwarded to the SDK.
 */
package com.dorvolin.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.WebViewCallback2;
import com.dorvolin.sdk.callback.WebViewCallback;
import com.dorvolin.sdk.util.DeviceInfo2;
import com.dorvolin.sdk.widget.x5.WebkitWebView;
import com.dorvolin.sdk.widget.x5.X5WebView;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.core.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

public class MainActivity extends BaseActivity {

    /**
     * Created on the first load and reused by later ones; onLogout checks this field before
     * webkitWebView, so when it is non-null only it gets hidden.
     */
    private X5WebView x5WebView;
    private WebkitWebView webkitWebView;
    /**
     * Built by whichever load method runs first; the page callbacks call it without a null check,
     * which holds because both load methods build it before creating their web view.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the activity window is showing, so the screen does not sleep
        // during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The drawable is looked up by name at runtime; it stays visible behind the hidden web
        // view until a game page finishes loading.
        getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(this, "com_dorvolin_h5_login_page")));
        initSdk();
    }

    private void initSdk() {
        SSWLSdkApi.getInstance().init(this, new ISSWLCallback() {
            @Override
            public void onInitSuccess() {
                // Login starts only after init succeeds; its outcome comes back through
                // onLoginSuccess or onLoginFail below.
                SSWLSdkApi.getInstance().login(MainActivity.this);
            }

            @Override
            public void onInitFail(String error) {
                Logger.error("初始化失败：" + error);
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                // Emulators get the system WebView, real devices the X5 one
                if (DeviceInfo2.isX86Abi()) {
                    loadPlainWebView(loginResult.getGameUrl());
                } else {
                    loadX5WebView(loginResult.getGameUrl());
                }
            }

            @Override
            public void onLoginFail(String error) {
            }

            @Override
            public void onLogout(boolean autoShowLogin) {
                Logger.info("登出成功");
                // Posted to the main looper so the view and window changes run on the UI thread,
                // whatever thread the SDK calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (x5WebView != null) {
                            // Hidden rather than removed, so the next login's load reuses this
                            // same view and reveals it again in onPageFinished.
                            x5WebView.setVisibility(View.INVISIBLE);
                        } else if (webkitWebView != null) {
                            webkitWebView.setVisibility(View.INVISIBLE);
                        }
                        getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(MainActivity.this, "com_dorvolin_h5_login_page")));
                        // A new login leads back to onLoginSuccess, which reloads the game URL
                        // into the existing web view.
                        SSWLSdkApi.getInstance().login(MainActivity.this);
                    }
                });
            }

            @Override
            public void onChannelExit() {
                Logger.info("渠道退出");
            }

            @Override
            public void onGameExit() {
                Logger.info("游戏退出");
                // Game exit is handed to the SDK's exit flow rather than finishing the activity
                // here.
                SSWLSdkApi.getInstance().exit(MainActivity.this);
            }

            @Override
            public void onPaySuccess() {
                Logger.info("支付成功");
            }

            @Override
            public void onPayFail(String error) {
                Logger.error("支付失败：" + error);
            }
        });
    }

    private void loadX5WebView(String url) {
        Logger.info("真机运行X5Webview");
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(MainActivity.this).build();
        }
        // Switches to the loading image while the web view is still invisible.
        getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(this, "com_dorvolin_h5_loading_page")));
        if (x5WebView == null) {
            x5WebView = new X5WebView(this, new WebViewCallback() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Runs on each page start, so every navigation shows the dialog again until
                    // its page finishes.
                    loadingDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingDialog.dismiss();
                    // The first finished page is what makes the view visible; until then the
                    // window background and dialog are all that show.
                    x5WebView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }

                @Override
                public void onReceivedTitle(WebView view, String title) {

                }
            });
            // Page scripts reach the bridge as window.Android.
            x5WebView.addJavascriptInterface(new H5JsBridge(MainActivity.this, x5WebView), "Android");
            IX5WebViewExtension x5WebViewExtension = x5WebView.getX5WebViewExtension();
            Logger.info("IX5WebViewExtension ix5 = " + x5WebViewExtension);
            // When the extension is null, the scrollbars are instead turned off through the plain
            // view methods.
            if (x5WebViewExtension != null) {
                x5WebViewExtension.setScrollBarFadingEnabled(false);
                x5WebViewExtension.setHorizontalScrollBarEnabled(false);
                x5WebViewExtension.setVerticalScrollBarEnabled(false);
            } else {
                x5WebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                x5WebView.setHorizontalScrollBarEnabled(false);
                x5WebView.setVerticalScrollBarEnabled(false);
                x5WebView.setScrollBarSize(0);
            }
            // android.R.id.content is the activity's root frame, and MATCH_PARENT makes the view
            // cover it fully.
            FrameLayout content = findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            content.addView(x5WebView, params);
            // Added hidden so the loading background shows until onPageFinished makes it visible.
            x5WebView.setVisibility(View.INVISIBLE);
        } else {
            // A reused view is hidden again so the previous page is not seen while the new URL
            // loads.
            x5WebView.setVisibility(View.INVISIBLE);
        }
        x5WebView.loadUrl(url);
    }

    private void loadPlainWebView(String url) {
        Logger.info("模拟器运行普通WebView");
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(MainActivity.this).build();
        }
        getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(this, "com_dorvolin_h5_loading_page")));
        if (webkitWebView == null) {
            webkitWebView = new WebkitWebView(this, new WebViewCallback2() {
                @Override
                public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                    loadingDialog.show();
                }

                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                    loadingDialog.dismiss();
                    webkitWebView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onProgressChanged(android.webkit.WebView view, int newProgress) {

                }

                @Override
                public void onReceivedTitle(android.webkit.WebView view, String title) {

                }
            });
            // Uses the same "Android" name as the X5 path, so page scripts work the same on either
            // view.
            webkitWebView.addJavascriptInterface(new H5JsBridge(MainActivity.this, webkitWebView), "Android");
            // Turns off scrollbars directly, since this path has no X5 extension to configure.
            webkitWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webkitWebView.setHorizontalScrollBarEnabled(false);
            webkitWebView.setVerticalScrollBarEnabled(false);
            FrameLayout content = findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            content.addView(webkitWebView, params);
            webkitWebView.setVisibility(View.INVISIBLE);
        } else {
            webkitWebView.setVisibility(View.INVISIBLE);
        }
        webkitWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Back is handled on key release by starting the SDK's exit flow and returning true, which
        // skips the default back handling that super would run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SSWLSdkApi.getInstance().exit(this);
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("MainActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the SDK sees results of activities it started.
        SSWLSdkApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the SDK read intents delivered to this existing activity.
        SSWLSdkApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to the SDK, which may have asked for them.
        SSWLSdkApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Of the lifecycle callbacks here, only onRestart is forwarded to the SDK; the rest just
        // call super.
        SSWLSdkApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
