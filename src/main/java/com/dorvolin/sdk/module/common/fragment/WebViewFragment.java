/*
 * Shows a web page in a WebView with an optional title bar, a progress bar and a tap-to-retry
 * error view, all configured through fragment arguments. beforeInitViews copies the arguments into
 * fields, and initViews then applies them to the inflated layout, so it needs those fields set
 * first. initViews also registers a JavaScript bridge when a name is given. initListeners wires
 * clicks and page callbacks and then loads the URL. When the page reaches a URL containing
 * "/result/" while hosted by PayActivity, the host activity is closed.
 */
package com.dorvolin.sdk.module.common.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.WebViewCallback2;
import com.dorvolin.sdk.jsbridge.WebJsBridge;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

/**
 * 用于WebView加载的Fragment
 */
public class WebViewFragment extends BaseFragment {

    /*url*/
    public static String ARG_URL = "url";
    /*是否显示顶部View*/
    public static String ARG_SHOW_TOP = "show_top";
    /*标题背景颜色*/
    public static String ARG_TITLE_BG_COLOR = "title_bg_color";
    /*标题字体颜色*/
    public static String ARG_TITLE_TEXT_COLOR = "title_text_color";
    /*js交互名称*/
    public static String ARG_JS_INTERACTION = "js_interaction";

    private String mUrl;

    private ImageView ivClose;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private WebkitWebView webView;
    /*加载错误显示容器*/
    private LinearLayout llFailure;
    /*顶部View容器*/
    private RelativeLayout rlTop;
    /*是否显示顶部View*/
    private boolean showTop = true;
    /*标题背景颜色*/
    private int titleBgColor;
    /*标题字体颜色*/
    private int titleTextColor;
    /*js交互名称*/
    private String jsInteractionName;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_webview");
    }

    @Override
    protected void initViews() {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(params);

        // The title stays hidden until onReceivedTitle gets a usable title, so a page without one
        // shows a bar with no title text.
        tvTitle = findView("tv_title");
        tvTitle.setVisibility(View.GONE);
        ivClose = findView("iv_close");
        progressBar = findView("pb");
        webView = findView("wv");

        llFailure = findView("ll_failure");
        rlTop = findView("rl_top");

        // Colors come from getInt with default 0, so 0 means not set; a fully transparent color
        // (0x00000000) therefore cannot be chosen and the layout's own color stays.
        if (titleBgColor != 0) {
            rlTop.setBackgroundColor(titleBgColor);
        }

        if (titleTextColor != 0) {
            tvTitle.setTextColor(titleTextColor);
        }

        if (showTop) {
            rlTop.setVisibility(View.VISIBLE);
        } else {
            rlTop.setVisibility(View.GONE);
        }

        // The bridge is exposed only when a name was passed; the cast assumes the fragment's
        // context is an Activity.
        if (!TextUtils.isEmpty(jsInteractionName)) {
            webView.addJavascriptInterface(new WebJsBridge((Activity) getContext(), webView), jsInteractionName);
        }
    }

    @Override
    protected void beforeInitViews() {
        // With no arguments bundle, getArguments() returns null and the first read throws; the
        // exception is caught, leaving mUrl null, showTop true, both colors 0 and no bridge name.
        try {
            Bundle bundle = getArguments();
            mUrl = bundle.getString(ARG_URL);
            showTop = bundle.getBoolean(ARG_SHOW_TOP, true);
            titleBgColor = bundle.getInt(ARG_TITLE_BG_COLOR);
            titleTextColor = bundle.getInt(ARG_TITLE_TEXT_COLOR);
            jsInteractionName = bundle.getString(ARG_JS_INTERACTION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        ivClose.setOnClickListener(this);
        llFailure.setOnClickListener(this);
        webView.setCallback(new WebViewCallback2() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.d("加载失败");
                llFailure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles and the literal text "null", in any letter case, are ignored, so
                // the last usable title stays shown.
                if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        Logger.d("webview : " + mUrl);
        webView.setResultResolve(new WebkitWebView.ResultResolver() {
            @Override
            public void onResultUrl(String url) {
                // For example, a URL with the path "/order/result/success" closes a PayActivity
                // host; in any other host the match does nothing.
                if(!TextUtils.isEmpty(url) && url.contains("/result/")){
                    if(getActivity() != null && getActivity() instanceof PayActivity){
                        getActivity().finish();
                    }
                }
            }
        });
        // Loading happens here, after the callbacks above are set, so the first page's start,
        // progress and errors reach the views.
        webView.loadUrl(mUrl);
    }

    @Override
    public String getPageName() {
        return "H5页面";
    }

    @Override
    public void onClick(View v) {
        // Close delegates to goBack(); tapping the error view reloads the current page and hides
        // the error until the next onReceivedError shows it again.
        if (v == ivClose) {
            goBack();
        } else if (v == llFailure) {
            webView.reload();
            llFailure.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e("=====> onDestroyView");
    }
}
