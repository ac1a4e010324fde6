/*
 * Drives a one-tap phone number login through PhoneNumberAuthHelper, held by a lazily created
 * singleton. init creates the helper only when AppConfig.initAliPhoneAuth allows it and starts an
 * environment check whose listener records envAvailable. startLogin then stores the caller's
 * LoginCallback, configures one of three auth page layouts and requests a token; the token goes to
 * onTokenReceived, and failures the SDK reports go through onAuthFailed, which closes the page and
 * calls onLoginFailed. Because loginCallback and envAvailable are instance state shared with the
 * listeners, init must run before startLogin and results reach only the most recently stored
 * callback.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.DeviceInfo2;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * 一键登录管理类.
 */
public class OneKeyLoginManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile OneKeyLoginManager instance;
    /**
     * Replaced on each startLogin and read by the token listeners, so a result from an earlier
     * request goes to whichever callback was stored last.
     */
    private LoginCallback loginCallback;
    private boolean supported = false;
    /**
     * Null until init runs with phone auth enabled; the config methods, onAuthFailed and
     * requestLoginToken check for null before using it.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Starts true, so login is attempted until a check says otherwise; init sets it false when
     * phone auth is off, and the init listener updates it on each check result.
     */
    private boolean envAvailable = true;
    /**
     * Must be assigned before init, which passes it to setAuthSDKInfo.
     */
    public static String authSdkInfo;

    private OneKeyLoginManager() {
    }

    /**
     * The unsynchronized first read avoids locking once the instance exists; the second check
     * inside the lock stops two threads from both constructing one.
     */
    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        supported = AppConfig.initAliPhoneAuth(context);
        if (supported) {
            // This listener receives the results of checkEnvAvailable below, not login tokens.
            authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    try {
                        Logger.info("checkEnvAvailable：" + s);
                        envAvailable = true;
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        // A returned code of 600024 starts a prefetch with timeout 5000; other
                        // success codes only mark the environment available.
                        if ("600024".equals(tokenRet.getCode())) {
                            prefetchPhoneNumber(5000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    // After a failed check every startLogin fails at once with code 404 until this
                    // listener reports success again.
                    envAvailable = false;
                    Logger.error("checkEnvAvailable：" + s);
                }
            });
            authHelper.getReporter().setLoggerEnable(true);
            authHelper.setAuthSDKInfo(authSdkInfo);
            // The result arrives through the listener above; until it does, envAvailable keeps its
            // initial true.
            authHelper.checkEnvAvailable(2);
        } else {
            envAvailable = false;
        }

    }

    /**
     * Closes the page and loading indicator before the callback runs; a null or empty code skips
     * the callback entirely, so the caller hears nothing in that case.
     */
    private void onAuthFailed(String code, String msg) {
        if (authHelper != null) {
            authHelper.quitLoginPage();
            authHelper.hideLoginLoading();
        }
        if (!TextUtils.isEmpty(code)) {
            if (loginCallback != null) {
                loginCallback.onLoginFailed(code, msg);
            } else {
                Logger.error("OnPhoneNumAuthListener == null");
            }
        }
    }

    /**
     * 预取号
     */
    public void prefetchPhoneNumber(int timeout) {
        // Expects authHelper to be non-null, so init must have created it first; the outcome is
        // only logged and never reaches loginCallback.
        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                Logger.info("预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                Logger.error("预取号失败：s = " + vendor + ", " + ret);
            }
        });
    }

    /**
     * Installs a fresh listener for this request only; it clears itself on code 600000 and on any
     * failure, so stale listeners do not receive later results.
     */
    private void requestLoginToken(Context context, int timeout) {
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        TokenResultListener listener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet ret = TokenRet.fromJson(s);

                    // 600001 is only logged and leaves the page and listener in place.
                    if ("600001".equals(ret.getCode())) {
                        Logger.info("唤起授权页成功：" + s);
                    }

                    // On 600000 the token is delivered before the page is closed and the listener
                    // removed; a null callback still gets the page closed.
                    if ("600000".equals(ret.getCode())) {
                        Logger.info("获取token成功：" + s);
                        if (loginCallback != null) {
                            loginCallback.onTokenReceived(ret.getToken());
                        }
                        authHelper.hideLoginLoading();
                        authHelper.quitLoginPage();
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                Logger.error("获取token失败：" + s);
                // If the failure text cannot be parsed, onAuthFailed is skipped and loginCallback
                // is not told, but the listener is still cleared below.
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    onAuthFailed(ret.getCode(), ret.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                authHelper.setAuthListener(null);
            }
        };
        // The listener must be installed before getLoginToken so this request's result reaches it.
        authHelper.setAuthListener(listener);
        authHelper.getLoginToken(context, timeout);
    }

    /**
     * 启动登录
     */
    public void startLogin(Activity activity, LoginCallback callback) {
        // Stored before the environment check so the early failure below also reaches this
        // callback.
        this.loginCallback = callback;
        if (!envAvailable) {
            // Clears any listener left from an earlier request before reporting the failure.
            if (authHelper != null) {
                authHelper.setAuthListener(null);
            }
            onAuthFailed("404", "环境检查失败，请使用其他登录方式");
            return;
        }
        // The UI must be configured before requestLoginToken opens the page. HarmonyOS gets the
        // one-key layout. Otherwise the alternate layout is used when the drawable "com_dorvolin_bg"
        // exists (its id is above 0), and the default layout when it does not.
        if (DeviceInfo2.isHarmonyOs()) {
            configOneKeyUi(activity);
        } else {
            if (ResourceUtil.getDrawableId(activity, "com_dorvolin_bg") > 0) {
                configAltLoginUi(activity);
            } else {
                configLoginUi(activity);
            }
        }
        // Uses a token timeout of 5000, the same value init passes when it prefetches.
        requestLoginToken(activity, 5000);
    }

    /**
     * Default layout: a centred 335 by 258 dialog with the shared top layout, a 34 by 46 logo, a
     * single checkable agreement icon and the com_dorvolin_round_rectangle_red button.
     */
    private void configLoginUi(final Context context) {
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        // Adds the com_dorvolin_layout_top view above the SDK widgets; its onViewCreated is empty,
        // so that view gets no behavior bound here.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil.getLayoutId(context, "com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        // Vertical offsets stack the page: logo at 10, number at 60, a 35-high button at 90 so it
        // ends at 125, switch link at 136, and privacy text 10 from the bottom.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSloganHidden(true)
                .setNavColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setWebNavColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setLogoWidth(34)
                .setLogoHeight(46)
                .setLogoImgPath("com_dorvolin_icon_phone_big")
                .setLogoOffsetY(10)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSize(18)
                .setNumberColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_gray_727272")))
                .setNumFieldOffsetY(60)
                .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                .setCheckBoxHeight(13)
                .setCheckBoxWidth(13)
                .setAppPrivacyOne("《" + ResourceUtil.getString(context, "com_dorvolin_term_detail") + "》",
                        AppConfig.getUserAgreementUrl(context))
                .setAppPrivacyColor(Color.GRAY, Color.RED)
                .setPrivacyOffsetY_B(10)
                .setPageBackgroundPath("com_dorvolin_round_rectangle_white_bg")
                .setLogBtnWidth(150)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(35)
                .setLogBtnOffsetY(90)
                .setLogBtnText("授权登录")
                .setLogBtnBackgroundPath("com_dorvolin_round_rectangle_red")
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSize(12)
                .setSwitchOffsetY(136)
                .setDialogWidth(335)
                .setDialogHeight(258)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .create()
        );
    }

    /**
     * Same dialog size as the default layout. It uses the "com_dorvolin_bg" background, which
     * startLogin has already confirmed exists, plus separate checked and unchecked icons.
     */
    private void configAltLoginUi(final Context context) {
        // Each config method repeats this check because startLogin calls them without checking
        // authHelper first.
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil.getLayoutId(context, "com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {

                    }
                })
                .build());
        // Differs from the default in a 60 by 60 logo, number size 12, the
        // com_dorvolin_color_gray_text number color, and resource colors for the privacy link and
        // switch text.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSloganHidden(true)
                .setNavColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setWebNavColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setLogoWidth(60)
                .setLogoHeight(60)
                .setLogoImgPath("com_dorvolin_icon_phone_big")
                .setLogoOffsetY(10)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSize(12)
                .setNumberColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_gray_text")))
                .setNumFieldOffsetY(60)
                .setCheckedImgPath("com_dorvolin_icon_checked")
                .setUncheckedImgPath("com_dorvolin_icon_not_checked")
                .setCheckBoxHeight(13)
                .setCheckBoxWidth(13)
                .setAppPrivacyOne("《" + ResourceUtil.getString(context, "com_dorvolin_term_detail") + "》",
                        AppConfig.getUserAgreementUrl(context))
                .setAppPrivacyColor(Color.GRAY, context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_orange_text2")))
                .setPrivacyOffsetY_B(10)
                .setPageBackgroundPath("com_dorvolin_bg")
                .setLogBtnWidth(150)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(35)
                .setLogBtnOffsetY(90)
                .setLogBtnText("授权登录")
                .setLogBtnBackgroundPath("com_dorvolin_btn_bg_short")
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_orange_text")))
                .setSwitchAccTextSize(12)
                .setSwitchOffsetY(136)
                .setDialogWidth(335)
                .setDialogHeight(258)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .create()
        );
    }

    /**
     * Used only on HarmonyOS. It has its own top layout, a "快速登录" button, and a switch link
     * placed at 134 instead of 136.
     */
    private void configOneKeyUi(final Context context) {
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil.getLayoutId(context, "com_dorvolin_layout_one_key_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        // Offsets: logo 10, number 66, a 32-high button at 90 so it ends at 122 and clears the
        // link at 134; the checkbox shrinks to 12 and the button widens to 176.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSloganHidden(true)
                .setNavColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_protocol")))
                .setWebNavColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_protocol")))
                .setLogoWidth(55)
                .setLogoHeight(55)
                .setLogoImgPath("com_dorvolin_icon_phone_big")
                .setLogoOffsetY(10)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSize(12)
                .setNumberColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_gray_727272")))
                .setNumFieldOffsetY(66)
                .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                .setCheckBoxHeight(12)
                .setCheckBoxWidth(12)
                .setAppPrivacyOne("《" + ResourceUtil.getString(context, "com_dorvolin_term_detail") + "》",
                        AppConfig.getUserAgreementUrl(context))
                .setAppPrivacyColor(Color.GRAY, context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_protocol")))
                .setPrivacyOffsetY_B(10)
                .setPageBackgroundPath("com_dorvolin_bg_no_line")
                .setLogBtnWidth(176)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(32)
                .setLogBtnOffsetY(90)
                .setLogBtnText("快速登录")
                .setLogBtnBackgroundPath("com_dorvolin_bg_btn1")
                .setSwitchAccText("切换其他登录方式")
                .setSwitchAccTextSize(12)
                .setSwitchAccTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "com_dorvolin_color_text_blue")))
                .setSwitchOffsetY(134)
                .setDialogWidth(335)
                .setDialogHeight(258)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .create()
        );
    }

    /**
     * Lets callers decide before startLogin whether to offer one-tap login; startLogin itself
     * fails at once when this is false.
     */
    public boolean isEnvAvailable() {
        return envAvailable;
    }

    /**
     * onTokenReceived is called only for result code 600000, and onLoginFailed only with a
     * non-empty code.
     */
    public interface LoginCallback {

        void onTokenReceived(String token);

        void onLoginFailed(String code, String msg);
    }

}
