/*
 * Shows an announcement page in a WebkitWebView. Each press of the confirm button steps to the
 * next page by calling the page's nextPage JavaScript function with the new index. After the last
 * page, a press dismisses the dialog and calls the DismissCallback if one is set. show sizes the
 * window to the content's measured size, which works only after super.show has run initViews.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.dorvolin.sdk.callback.DismissCallback;
import com.dorvolin.sdk.callback.WebViewCallback2;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

public class AnnouncementDialog extends BaseDialog {
    private WebkitWebView webView;
    private View contentView;
    private Button confirmButton;
    private DismissCallback dismissCallback;
    /**
     * Zero-based index of the page on screen; the page loaded first is index 0.
     */
    private int pageIndex = 0;
    private String mUrl;
    private int pageCount;

    public AnnouncementDialog(Activity context, String url, int pageCount) {
        super(context);
        this.mUrl = url;
        this.pageCount = pageCount;
    }

    @Override
    protected void initViews() {
        contentView = LayoutInflater.from(mActivity).inflate(
                ResourceUtil.getLayoutId(mActivity, "com_dorvolin_dialog_announcement"), null);
        setContentView(contentView);
        webView = (WebkitWebView) contentView.findViewById(ResourceUtil.getViewId(mActivity, "wv"));
        webView.disableAppCache();
        confirmButton = (Button) contentView.findViewById(ResourceUtil.getViewId(mActivity, "btn_know"));

        //多页时按钮显示“下一页”，只有一页时显示“已阅读”
        if (pageCount > 1) {
            confirmButton.setText(ResourceUtil.getString(getContext(), "com_dorvolin_next_page"));
        } else {
            confirmButton.setText(ResourceUtil.getString(getContext(), "com_dorvolin_already_read"));
        }
        // An empty or null url leaves the web view blank.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void bindListeners() {
        // All the callback methods are empty, so page events are ignored.
        webView.setCallback(new WebViewCallback2() {
            @Override
            public void onPageStarted(WebView webView, String uri, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String uri) {

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {

            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with pageCount 3: the first press gives index 1 and calls nextPage('1'),
                // the second gives 2 and switches the text to already read, the third gives 3 and
                // dismisses. With pageCount 1 or less, the first press dismisses.
                pageIndex++;
                if (pageIndex <= (pageCount - 1)) {
                    webView.loadUrl("javascript:nextPage('" + pageIndex + "')");
                    //翻到最后一页时，按钮显示“已阅读”
                    if (pageIndex == pageCount - 1) {
                        confirmButton.setText(ResourceUtil.getString(getContext(), "com_dorvolin_already_read"));
                    }
                } else {
                    // The dialog is dismissed before the callback runs.
                    dismiss();
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }
            }
        });
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void show() {
        // initViews runs from onCreate during the first show, so contentView is null before this
        // call.
        super.show();
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        Logger.e("sswl", "--> activityDisplayMetrics.density = " + displayMetrics.density + " ,activityDisplayMetrics.densityDpi = " + displayMetrics.densityDpi + " activityDisplayMetrics.scaledDensity =" +
                "" + displayMetrics.scaledDensity);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Both measure specs are 0, which is UNSPECIFIED, so the view measures at its natural
        // size, and that size becomes the window's width and height.
        contentView.measure(0, 0);
        layoutParams.width = contentView.getMeasuredWidth();
        layoutParams.height = contentView.getMeasuredHeight();
        getWindow().setAttributes(layoutParams);
        Logger.e("sswl", "--> params.width = " + layoutParams.width + " ,params.height = " + layoutParams.height);
    }
}
