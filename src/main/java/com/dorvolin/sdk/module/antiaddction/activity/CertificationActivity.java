/*
 * Hosts the real-name certification flow. It picks either the game-experience fragment or the
 * certification fragment from Intent extras such as those built by
 * AntiAddictionManager.openCertification and the float window's verify link. handleIntent runs in
 * onCreate and again in onNewIntent, so a reused instance re-reads its extras and replaces the
 * shown fragment. Fragments can read the parsed values through the getters. The static callback is
 * shared by every instance. onDestroy reports an unfinished login when the extended listener is
 * set.
 */
package com.dorvolin.sdk.module.antiaddction.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.CountdownHolder;
import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.antiaddction.fragment.GameExperienceFragment;
import com.dorvolin.sdk.module.login.LoginResultNotifier;
import com.dorvolin.sdk.core.callback.UserInfoListener;
import com.dorvolin.sdk.thirdparty.AnalyticsUtil;

/**
 * 功能说明:进行认证的界面
 */
public class CertificationActivity extends BaseActivity {
    /**
     * 是否处于登录状态
     */
    public static final String EXTRA_IS_LOGIN = "is_login";
    /**
     * 可玩时长
     */
    public static final String EXTRA_PLAY_TIME = "play_time";

    /**
     * 游戏体验弹窗显示的文字
     */
    public static final String EXTRA_GAME_EXPERIENCE_MSG = "game_experience_msg";
    /**
     * 是否是强制实名认证
     */
    public static final String EXTRA_IS_FORCE = "is_force";
    /**
     * 是否是充值状态
     */
    public static final String EXTRA_IS_RECHARGE = "is_recharge";
    /**
     * 是否显示游戏体验页面
     */
    public static final String EXTRA_IS_SHOW_EXPERIENCE = "is_show_experience";
    /**
     * 登录接口Callback
     */
    private static UserInfoListener callback;
    /**
     * 是否强制实名认证
     */
    private boolean isForce;
    /**
     * 是否充值状态
     */
    private boolean isRecharge;
    /**
     * 是否登陆状态
     */
    private boolean isLogin;
    /**
     * 是否显示游戏体验页面
     */
    private boolean isShowExperience;
    /**
     * 可玩时长
     */
    private int playTime;
    /**
     * 游戏体验弹窗显示的文字
     */
    private String gameExperienceMsg;

    /**
     * 是否已经登录完毕(未完毕时销毁页面会通知登录结果)
     */
    private boolean loginFinished;

    /**
     * The intent is handled after super.onCreate, so the base activity is set up before a fragment
     * is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * 对意图中几个参数的处理
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // A null intent leaves the fields as they were: false, 0 and null on first creation, or
        // the previous values after onNewIntent.
        if (intent != null) {
            isForce = intent.getBooleanExtra(EXTRA_IS_FORCE, false);
            isRecharge = intent.getBooleanExtra(EXTRA_IS_RECHARGE, false);
            isLogin = intent.getBooleanExtra(EXTRA_IS_LOGIN, false);
            isShowExperience = intent.getBooleanExtra(EXTRA_IS_SHOW_EXPERIENCE, false);
            gameExperienceMsg = intent.getStringExtra(EXTRA_GAME_EXPERIENCE_MSG);
            // A missing play time reads as 0.
            playTime = intent.getIntExtra(EXTRA_PLAY_TIME, 0);
        }

        // With the experience flag and login both set, a forced request goes straight to the
        // certification form. A non-forced one shows the experience page. Without login, the
        // experience page is always shown.
        if (isShowExperience) {
            if (isLogin) {
                if (!isForce) {//继续游戏
                    // The experience fragment receives no arguments. It can read play time and the
                    // message through this activity's getters.
                    replaceFragment(new GameExperienceFragment(),"game_experience_tag");
                } else {
                    // isForce is true on this path, so the certification fragment opens in forced
                    // mode.
                    showCertificationFragment(isForce);
                }
            } else {
                replaceFragment(new GameExperienceFragment(),"game_experience_tag");
            }
        } else {
            // Without the experience flag, the certification page is always shown, forced or not
            // depending on the extra.
            showCertificationFragment(isForce);
        }
    }

    /**
     * 显示实名认证页面
     *
     * @param isForce 是否处于强制实名认证状态
     */
    public void showCertificationFragment(boolean isForce) {
        // Only the force, recharge and login flags are passed in the arguments bundle.
        CertificationFragement fragment = new CertificationFragement();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_FORCE, isForce);
        bundle.putBoolean(EXTRA_IS_RECHARGE, isRecharge);
        bundle.putBoolean(EXTRA_IS_LOGIN, isLogin);
        fragment.setArguments(bundle);
        // Each call replaces the current fragment under this tag rather than stacking a new one.
        replaceFragment(fragment, "certification_tag");
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isRecharge() {
        return isRecharge;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isShowExperience() {
        return isShowExperience;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getGameExperienceMsg() {
        return gameExperienceMsg;
    }

    /**
     * The login flow calls this after it completes, which stops onDestroy from reporting the login
     * again.
     */
    public void setLoginFinished(boolean loginFinished) {
        this.loginFinished = loginFinished;
    }

    public static UserInfoListener getVerifyIdCardCallback() {
        return callback;
    }

    /**
     * This is a static field, so it outlives any single activity and must be set before the page
     * needs it.
     */
    public static void setCallback(UserInfoListener callback) {
        CertificationActivity.callback = callback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        AnalyticsUtil.onPageStart(this, "实名认证");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd(this, "实名认证");
    }

    @Override
    protected void onDestroy() {
        // If the page closes during login before it has finished, and a listener exists, the
        // login result is reported and the after-login step (float ball, notices) runs.
        if (CountdownHolder.extendedListener != null) {
            // notifyLoginResult receives a null result and true, and then the listener's
            // onExitGame runs.
            if (isLogin && !loginFinished) {
                LoginResultNotifier.getInstance().notifyLoginResult(getApplication(), null, true);
                CountdownHolder.extendedListener.onExitGame();
            }
        }
        // The check runs before super.onDestroy while the fields are still valid.
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected boolean canExitOnBack() {
        // Back can close the page only when certification is not forced.
        return !isForce;
    }
}
