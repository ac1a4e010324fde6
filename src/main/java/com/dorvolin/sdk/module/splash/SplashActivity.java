/*
 * Shows a privacy consent screen before the game starts, or goes straight to the game when the
 * stored show-privacy flag is off. The consent screen loads the privacy policy in a web view. It
 * also builds a line of text with two clickable links that open the user agreement and the privacy
 * policy in a web view fragment. Agreeing clears the flag and launches the game activity named in
 * AppConfig. Disagreeing keeps the flag set and exits through ExitUtil, so the screen appears
 * again on the next launch.
 */
package com.dorvolin.sdk.module.splash;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ExitUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.SpanUtil;
import com.dorvolin.sdk.widget.textview.TextLinkSpan;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

public class SplashActivity extends BaseActivity {

    private WebkitWebView webView;
    private TextView detailText;

    /**
     * Privacy policy URL, loaded into the web view and reused by the privacy policy link.
     */
    private String splashUrl;
    private Button disagreeButton;
    private Button agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only on this path; when the flag is off, the fields stay null and
        // control passes to jumpToMain.
        if (PrefsUtil.isShowPrivacy(this)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
            setContentView(ResourceUtil.getLayoutId(this, "com_dorvolin_activity_splash"));
            webView = findViewById(ResourceUtil.getId(this, "wv"));
            detailText = findViewById(ResourceUtil.getId(this, "tv_detail"));
            disagreeButton = findViewById(ResourceUtil.getId(this, "btn_disagree"));
            agreeButton = findViewById(ResourceUtil.getId(this, "btn_agree"));
            splashUrl = AppConfig.getPrivacyPolicyUrl(this);
            webView.loadUrl(splashUrl);
            setupAgreementText();
        } else {
            jumpToMain();
        }
    }

    /**
     * 设置协议文本
     */
    private void setupAgreementText() {
        // setText resets the view, then pieces are appended in order: the read-full-version text,
        // the user agreement link, the agreement3 text and the privacy policy link. Both links use
        // the protocol colour resource and 12sp converted to pixels.
        detailText.setText(ResourceUtil.getString(this, "com_dorvolin_read_full_version"));
        SpanUtil.appendClickable(detailText, ResourceUtil.getString(this, "com_dorvolin_user_agreement2"),
                new TextLinkSpan(this, new TextLinkSpan.ClickCallback() {
                    @Override
                    public void onSpanClick() {
                        // 用户协议页面
                        WebViewFragment frag = new WebViewFragment();
                        Bundle args = new Bundle();
                        // The user agreement URL is looked up from AppConfig only when the link is
                        // clicked.
                        String url = AppConfig.getUserAgreementUrl(SplashActivity.this);
                        args.putString(WebViewFragment.ARG_URL, url);
                        frag.setArguments(args);
                        replaceFragment(frag, "webview_tag");
                    }
                }).setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "com_dorvolin_color_protocol")))
                .setTextSize(DimenUtil.spToPx(this, 12)));
        detailText.append(ResourceUtil.getString(this, "com_dorvolin_user_agreement3"));
        SpanUtil.appendClickable(detailText, ResourceUtil.getString(this, "com_dorvolin_privacy_policy"),
                new TextLinkSpan(this, new TextLinkSpan.ClickCallback() {
                    @Override
                    public void onSpanClick() {
                        // 隐私政策页面
                        WebViewFragment frag = new WebViewFragment();
                        Bundle args = new Bundle();
                        // This link reuses splashUrl instead of a new AppConfig lookup, so it
                        // shows the same page as the web view behind it.
                        args.putString(WebViewFragment.ARG_URL, splashUrl);
                        frag.setArguments(args);
                        replaceFragment(frag, "webview_tag");
                    }
                }).setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "com_dorvolin_color_protocol")))
                .setTextSize(DimenUtil.spToPx(this, 12)));
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping the flag true means the consent screen shows again on the next launch.
                PrefsUtil.setShowPrivacy(SplashActivity.this, true);
                ExitUtil.exit(SplashActivity.this);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes onCreate skip this screen on later launches.
                PrefsUtil.setShowPrivacy(SplashActivity.this, false);
                jumpToMain();
            }
        });
    }

    /**
     * 跳转到游戏主页
     */
    private void jumpToMain() {
        try {
            // The game activity is resolved by class name at run time. If the name does not
            // resolve or startActivity throws, the exception is only printed, finish is not
            // reached and this activity stays open.
            Class clazz = Class.forName(AppConfig.getGameActivity(this));
            startActivity(new Intent(SplashActivity.this, clazz));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            Logger.log("跳转到游戏activity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean canExitOnBack() {
        // Back pops the top fragment back-stack entry immediately and returns false; with nothing
        // on the back stack the pop does nothing.
        getSupportFragmentManager().popBackStackImmediate();
        return false;
    }
}
