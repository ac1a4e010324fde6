package com.dorvolin.sdk.module.usercenter;

import android.os.Bundle;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;

/**
 * Shows the page named by the "url" extra, opened from a user-centre page
 * (WebJsBridge.jumpToPortraitWebpage), in a WebViewFragment.
 */
public class UserCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewFragment webViewFrg = new WebViewFragment();
        Bundle data = new Bundle();
        data.putString(WebViewFragment.ARG_URL, getIntent().getStringExtra("url"));
        webViewFrg.setArguments(data);
        addFragment(webViewFrg, "webview_tag", false);
    }
}
