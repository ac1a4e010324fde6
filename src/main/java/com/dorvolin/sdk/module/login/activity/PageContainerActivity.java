/*
 * Picks a login route when this activity opens and finishes every successful login. onCreate tries
 * cloud-game login first. Unless skipAutoLogin is set, it then tries a stored third-party relogin.
 * Otherwise it falls back to showLoginFragment, which shows quick login when any saved account or
 * guest exists, then one-key phone login when its environment allows, then a phone or register
 * page. onLoginSuccess is the shared sink for these callbacks and for the login fragments: it
 * stores the token, flags and accounts, then routes to guest saving, dynamic verification,
 * real-name certification or finishLogin.
 */
package com.dorvolin.sdk.module.login.activity;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.constant.LoginConstants;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.LoginResultNotifier;
import com.dorvolin.sdk.module.login.fragment.AccountRegisterFragment;
import com.dorvolin.sdk.module.login.fragment.DynamicLoginFragment;
import com.dorvolin.sdk.module.login.fragment.PhoneLoginFragment;
import com.dorvolin.sdk.module.login.fragment.QuickLoginFragment;
import com.dorvolin.sdk.module.login.fragment.SaveGuestAccountFragment;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.thirdparty.AnalyticsUtil;
import com.dorvolin.sdk.thirdparty.CloudGame;
import com.dorvolin.sdk.thirdparty.OneKeyLoginManager;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

import java.util.Map;

public class PageContainerActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. When true, onCreate skips the stored third-party
     * relogin and goes straight to the login pages. onLoginSuccess clears it on each successful
     * login.
     */
    public static boolean skipAutoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the activity open when the user touches outside its window.
        setFinishOnTouchOutside(false);

        // The cloud-game route returns before any other check. Its failure finishes the activity
        // without offering a login page.
        if(CloudGame.isSpecialGameType()){    // 当前为云游戏接口
            LoginApi.getInstance().loginCloudGame(this, new LoginCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    LoginResponse loginResponse = (LoginResponse) data;
                    // hasSavedGuest is false here, so the guest-save prompt is never shown on this
                    // route.
                    onLoginSuccess(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    finish();
                }
            });

            return;
        }

        // The cloud-game check has already run, so the flag only bypasses the third-party relogin.
        if(skipAutoLogin){
            showLoginFragment();

            return;
        }

        // The stored value must hold exactly two non-empty comma-separated fields. For example,
        // "a,b" relogs with "a" and "b". "a," splits to just ["a"] because split drops trailing
        // empties, so length is 1 and showLoginFragment runs instead.
        String tpLastLogin = PrefsUtil.getThirdPartyLoginInfo(this);
        if(!TextUtils.isEmpty(tpLastLogin)){
            String[] tpParams = tpLastLogin.split(",");
            if(tpParams.length == 2 && !TextUtils.isEmpty(tpParams[0]) && !TextUtils.isEmpty(tpParams[1])){
                LoginApi.getInstance().reloginThirdParty(this, tpParams[0], tpParams[1], new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        LoginResponse loginResponse = (LoginResponse) data;
                        onLoginSuccess(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failed silent relogin falls back to letting the user choose a login
                        // method.
                        showLoginFragment();
                    }
                });

                return;
            }
        }

        showLoginFragment();
    }

    private void showLoginFragment(){
        // 判断是否有保存的账号，如果有，就展示快速登录页面
        Map<String, String> savedAccounts = AccountStorage.getSavedAccounts(this, false);
        Map<String, String> savedGuests = AccountStorage.getGuestAccounts(this);
        // A single saved account or guest in either map is enough to show quick login.
        if(savedAccounts.size() > 0 || savedGuests.size() > 0){
            QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
            replaceFragment(quickLoginFragment, "quick_login_tag");
        } else {
            if(OneKeyLoginManager.getInstance().isEnvAvailable()){
                OneKeyLoginManager.getInstance().startLogin(this, new OneKeyLoginManager.LoginCallback() {
                    @Override
                    public void onTokenReceived(String token) {
                        // The one-key token is exchanged with the server; both outcomes log the
                        // same analytics event.
                        LoginApi.getInstance().loginByPhone(PageContainerActivity.this, token, new LoginCallback() {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                AnalyticsUtil.onEvent(PageContainerActivity.this, "授权登录");

                                LoginResponse loginResponse = (LoginResponse) data;
                                onLoginSuccess(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                AnalyticsUtil.onEvent(PageContainerActivity.this, "授权登录");

                                // The back button is hidden because this page opens the flow with
                                // no earlier page behind it.
                                AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
                                accountRegisterFragment.setBackVisibility(View.GONE);
                                replaceFragment(accountRegisterFragment, "account_register_tag");
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(String code, String msg) {
                        // Code 700000 closes the activity with no fallback page. Code 700001 opens
                        // the register page without a toast. Any other code toasts first and then
                        // opens the register page.
                        if("700000".equals(code)){
                            finish();
                        } else {
                            // 其他登录
                            if(!"700001".equals(code)){
                                ToastUtil.showToastInActivity(PageContainerActivity.this, ResourceUtil.getString(PageContainerActivity.this, "com_dorvolin_toast_onekey_login_fail"));
                            }

                            AnalyticsUtil.onEvent(PageContainerActivity.this, "其他登录");

                            AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
                            accountRegisterFragment.setBackVisibility(View.GONE);
                            replaceFragment(accountRegisterFragment, "account_register_tag");
                        }
                    }
                });
            } else {
                final SharedPreferences pref = PrefsUtil.getSharedPreferences(this);
                // The flag defaults to false when absent, so the register page is the default.
                if(pref.getBoolean("is_show_phone_login", false)){
                    PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
                    phoneLoginFragment.setBackVisibility(View.GONE);
                    replaceFragment(phoneLoginFragment, "phone_login_tag");
                } else {
                    AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
                    accountRegisterFragment.setBackVisibility(View.GONE);
                    replaceFragment(accountRegisterFragment, "account_register_tag");
                    Logger.e("当前网络不支持手机号一键登录，请检测蜂窝网络后重试");
                }
            }
        }
    }

    /**
     * Called from this activity's callbacks and from fragments such as AccountLoginFragment. An
     * empty password means a token-based login, so the token is stored for the account. A
     * non-empty password only marks the account as the last one used here and is saved further
     * down. With hasSavedGuest true, the guest-save page takes over and the method returns early.
     */
    public void onLoginSuccess(LoginResponse loginResponse, String username, String password, boolean hasSavedGuest){
        skipAutoLogin = false;
        // Set first, because the token storage just below reads this static field.
        SessionConfig.TOKEN = loginResponse.getToken();

        SharedPreferences pref = PrefsUtil.getSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        // Only the value 1 is stored as true; any other value is stored as false.
        editor.putBoolean("bind_phone", loginResponse.getBindPhone() == 1);
        editor.apply();

        // 存储用户年龄及实名信息
        PrefsUtil.saveAntiAddictionInfo(this, loginResponse.getAge(), loginResponse.getUnderage(), loginResponse.getIsVerified(), loginResponse.getPlayTime());

        if (!TextUtils.isEmpty(SessionConfig.TOKEN) && !TextUtils.isEmpty(username)) {
            AccountStorage.saveAccountToken(this, username, SessionConfig.TOKEN);
        }

        // With a password, only the last-account marker changes here; the non-guest branch below
        // stores the password itself.
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(loginResponse.getToken())){
            if(TextUtils.isEmpty(password)){
                AccountStorage.saveAccountToken(this, username, loginResponse.getToken());
            } else {
                AccountStorage.updateLastAccount(this, username);
            }
        }

        if(!TextUtils.isEmpty(loginResponse.getUserId()))
            PrefsUtil.saveUserId(this, loginResponse.getUserId());

        // The guest route needs both a user name and a password in the response. If either is
        // missing, nothing is saved and the flow falls through to the verification checks.
        if(hasSavedGuest){
            if(!TextUtils.isEmpty(loginResponse.getUserName()) && !TextUtils.isEmpty(loginResponse.getPassword())){
                AccountStorage.saveAccount(this, loginResponse.getUserName(), loginResponse.getPassword());

                // 创建游客账号需弹出保存密码框
                SaveGuestAccountFragment saveGuestAccountFragment = new SaveGuestAccountFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SaveGuestAccountFragment.LOGIN_RESPONSE_KEY, loginResponse);
                saveGuestAccountFragment.setArguments(bundle);

                saveGuestAccountFragment.setEnabled(false);
                // It returns without finishing, so the activity stays open under the guest-save
                // page.
                addFragment(saveGuestAccountFragment, "save_guest_account_tag", false);

                return;
            }
        } else {
            // 更新密码，以及最后登录的账号
            if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
                AccountStorage.saveAccount(this, username, password);
        }

        // 处理需要验证逻辑
        String authType = loginResponse.getAuthType();
        // Dynamic verification takes priority over the real-name check that follows.
        if(LoginConstants.AUTH_TYPE_DYNAMIC.equals(authType)){
            // 需要验证
            DynamicLoginFragment dynamicLoginFragment = new DynamicLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("login_response", loginResponse);
            dynamicLoginFragment.setArguments(bundle);

            // 短暂延时后再切换页面
            try{
                Thread.sleep(500);
            } catch (InterruptedException e){
                e.printStackTrace();
            }

            replaceFragment(dynamicLoginFragment, "dynamic_login_tag");
        } else {
            // 不需要动态验证
            if(loginResponse.getIsVerified() == 0) {
                // 检测是否需要弹出实名弹窗
                SharedPreferences verifiedPrefs = PrefsUtil.getSharedPreferences(this);
                boolean needVerified = verifiedPrefs.getBoolean("login_need_verified", false);
                boolean forceVerified = verifiedPrefs.getBoolean("login_force_verified", false);
                // pref and verifiedPrefs come from the same getSharedPreferences call, so this
                // reads the same store.
                boolean hasShowPlayTime = pref.getBoolean("show_game_experience_remind", false);

                // Real-name certification is considered only when the account is unverified
                // (isVerified 0) and the stored login_need_verified flag is true.
                if(needVerified){
                    // On this path the response is parked in pendingResponse and finishLogin is
                    // not called, so nothing is notified here.
                    LoginResultNotifier.pendingResponse = loginResponse;
                    AntiAddictionManager.getInstance().openCertification(this, forceVerified, true, hasShowPlayTime, loginResponse.getPlayTime(), null);
                    finish();
                } else {
                    finishLogin(loginResponse);
                }
            } else {
                finishLogin(loginResponse);
            }
        }
    }

    /**
     * The Application is taken before finish(), and the result is sent through that reference
     * after the activity starts closing.
     */
    private void finishLogin(LoginResponse loginResponse){
        Application app = getApplication();
        finish();
        LoginResultNotifier.getInstance().notifyLoginResult(app, loginResponse, false);
    }
}
