/*
 * Wraps each server call of the SDK's login flow. Every public method builds a request object,
 * hands it to HttpRequestSender with a listener, and parses the raw reply into a typed response. A
 * state of 1 means success and goes to callback.onSuccess; any other state goes to onFailure with
 * the reply's error code and message. Some handlers act before the callback: activation and config
 * write shared preferences, several logins report to TrackingManager, third-party login starts
 * anti-addiction reporting, and fetchGiftInfo keeps content that redeemGift later sends. Loading
 * and error-toast options are set per call; calls that set none keep the sender's defaults.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.request.ActivateRequest;
import com.dorvolin.sdk.request.AnnouncementRequest;
import com.dorvolin.sdk.request.BindAccountRequest;
import com.dorvolin.sdk.request.NormalAccountLoginRequest;
import com.dorvolin.sdk.request.NoticeListRequest;
import com.dorvolin.sdk.request.ThirdPartyLoginRequest;
import com.dorvolin.sdk.request.PhoneAccountLoginRequest;
import com.dorvolin.sdk.request.PasswordLoginRequest;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.request.ServerListRequest;
import com.dorvolin.sdk.request.FriendsRequest;
import com.dorvolin.sdk.request.OrderStatusRequest;
import com.dorvolin.sdk.request.PhoneCodeRequest;
import com.dorvolin.sdk.request.BindThirdPartyRequest;
import com.dorvolin.sdk.request.RealNameRequest;
import com.dorvolin.sdk.request.FeedbackRequest;
import com.dorvolin.sdk.request.RankRequest;
import com.dorvolin.sdk.request.GameInfoRequest;
import com.dorvolin.sdk.request.NoticeRequest2;
import com.dorvolin.sdk.request.SecurityInfoRequest;
import com.dorvolin.sdk.request.SecurityRequest;
import com.dorvolin.sdk.request.BindInfoRequest;
import com.dorvolin.sdk.request.BalanceRequest;
import com.dorvolin.sdk.request.ConfigRequest2;
import com.dorvolin.sdk.request.RoleListRequest;
import com.dorvolin.sdk.request.UserProfileRequest;
import com.dorvolin.sdk.request.GiftRedeemRequest;
import com.dorvolin.sdk.request.PolicyRequest;
import com.dorvolin.sdk.request.UserInfoRequest;
import com.dorvolin.sdk.request.OneClickLoginRequest;
import com.dorvolin.sdk.request.GuestLoginRequest;
import com.dorvolin.sdk.request.GiftListRequest;
import com.dorvolin.sdk.request.SettingsRequest;
import com.dorvolin.sdk.request.VersionRequest;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.response.ChangePwdResponse;
import com.dorvolin.sdk.response.FriendsResponse;
import com.dorvolin.sdk.response.PhoneCodeResponse;
import com.dorvolin.sdk.response.RealNameResponse;
import com.dorvolin.sdk.response.GameInfoResponse;
import com.dorvolin.sdk.response.SecurityResponse;
import com.dorvolin.sdk.response.ConfigResponse2;
import com.dorvolin.sdk.response.RoleListResponse;
import com.dorvolin.sdk.response.GiftInfoResult;
import com.dorvolin.sdk.response.PolicyResponse;
import com.dorvolin.sdk.response.UserInfoResponse;
import com.dorvolin.sdk.response.SettingsResponse;
import com.dorvolin.sdk.response.AnnouncementResponse;
import com.dorvolin.sdk.response.EmptyResponse;
import com.dorvolin.sdk.response.NoticeResponse2;
import com.dorvolin.sdk.response.BindInfoResponse;
import com.dorvolin.sdk.response.SecurityInfoResponse;
import com.dorvolin.sdk.response.BalanceResponse;
import com.dorvolin.sdk.response.GiftListResponse;
import com.dorvolin.sdk.response.OrderStatusResponse;
import com.dorvolin.sdk.response.FeedbackResponse;
import com.dorvolin.sdk.response.BlankResponse;
import com.dorvolin.sdk.response.GiftCodeResult;
import com.dorvolin.sdk.http.HttpRequestSender;
import com.dorvolin.sdk.http.ResponseListener;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.events.TrackingManager;
import com.dorvolin.sdk.module.model.LoginResultData;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ToastUtil;

/**
 * Process-wide singleton reached through getInstance. It holds one piece of mutable state,
 * giftContent, so gift fetches and redeems from different screens share it.
 */
public class LoginApi {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginApi instance;
    public static final String UPDATE_ACTION = "update";
    public static final String CANCEL_ACTION = "cancel";

    /**
     * Written only by a successful fetchGiftInfo and read only by redeemGift. The instance is
     * shared, so the latest successful gift-info fetch from any caller decides what gets redeemed.
     * The empty starting value makes redeemGift refuse until a fetch has succeeded.
     */
    private String giftContent = "";

    private LoginApi() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static LoginApi getInstance() {
        if (instance == null) {
            synchronized (LoginApi.class) {
                if (instance == null) {
                    instance = new LoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing once "active_state" holds 1. Any other stored value, including whatever
     * PrefsUtil returns for a missing key, leads to an activation request. Because
     * requestActivation stores the server's state, a failed activation is tried again on the next
     * call. Example: stored 0, reply state 1, stored 1, and later calls return at once.
     */
    public void activateIfNeeded(final Context context) {
        if (PrefsUtil.getInt(context, "active_state") != 1) {
            // Of the three branches, only the one with an empty device id that is still pending
            // waits. An empty id that is not pending is sent straight away without it.
            if (TextUtils.isEmpty(SessionConfig.deviceId)) {
                if (SessionConfig.deviceIdPending) {
                    // Give the pending identifier time to arrive before activating
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread 2000 ms later, whatever thread called
                            // activateIfNeeded. The context is held until then.
                            requestActivation(context);
                        }
                    }, 2000L);
                } else {
                    requestActivation(context);
                }
            } else {
                requestActivation(context);
            }
        }
    }

    /**
     * Sent without a loading indicator. The reply's state is stored whether it is 1 or not, so a
     * failure overwrites an earlier stored value.
     */
    private void requestActivation(final Context context) {
        ActivateRequest request = new ActivateRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                EmptyResponse res = new EmptyResponse(response);
                // This stored value is the only gate that activateIfNeeded checks.
                PrefsUtil.putInt(context, "active_state", res.getState());
            }
        }).withShowLoading(false).execute();
    }

    /**
     * On state 1, copies the server config into shared preferences under fixed keys and then calls
     * the callback. On any other state, the stored keys keep their earlier values. The callback
     * may be null here.
     */
    public void fetchConfig(final Context context, final LoginCallback callback) {
        ConfigRequest2 request = new ConfigRequest2(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                ConfigResponse2 res = new ConfigResponse2(response);
                if (1 == res.getState()) {
                    // All keys go through one editor, so they are applied together rather than one
                    // at a time.
                    SharedPreferences.Editor editor = PrefsUtil.getSharedPreferences(context).edit();
                    editor.putString("cs_tel", res.getKefuTel());
                    editor.putString("online_cs_url", res.getKefuUrl());
                    editor.putString("sdk_h5_url", res.getSdkH5Url());
                    editor.putBoolean("login_need_verified", res.isIdcardLogin());
                    editor.putBoolean("login_force_verified", res.isIdcardLoginNeed());
                    editor.putBoolean("pay_need_verified", res.isIdcardPay());
                    editor.putBoolean("pay_force_verified", res.isIdcardPayNeed());
                    editor.putBoolean("pop_perfect_userinfo",
                            res.isPopPerfectUserinfo());
                    editor.putBoolean("one_click_login_status",
                            res.isOneClickLoginStatus());
                    // Keys do not always match the getter names: getPlayTime is stored as
                    // report_interval, isRegDefaultInterface as
                    // is_show_phone_login. Look values up by key.
                    editor.putInt("report_interval", res.getPlayTime());
                    editor.putBoolean("is_report", res.isReportPlayTime());
                    editor.putBoolean("not_read_exist_account",
                            res.isNotReadExistAccount());
                    editor.putBoolean("show_game_experience_remind",
                            res.isGameExperience());
                    editor.putBoolean("show_game_experience_countdown",
                            res.isGameExperienceCountdown());
                    editor.putString("game_experience_msg",
                            res.getGameExperienceMsg());
                    editor.putBoolean("is_check_protocol", res.isCheckProtocol());
                    editor.putBoolean("live_status", res.isLive());
                    editor.putInt("live_online_report_interval",
                            res.getReportOnlineMinute());
                    editor.putBoolean("is_show_phone_login", res.isRegDefaultInterface());
                    // apply writes to disk in the background, but the in-memory preferences change
                    // at once. Code run from the callback below reads the new values.
                    editor.apply();
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }
        }).withShowLoading(false).execute();
    }

    /**
     * callback must not be null; both branches call it without a check. Runs without a loading
     * indicator.
     */
    public void fetchUserInfo(final Context context, final LoginCallback callback) {
        UserInfoRequest request = new UserInfoRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                UserInfoResponse res = new UserInfoResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).withShowLoading(false).execute();
    }

    /**
     * Sends a SecurityRequest and passes the parsed SecurityResponse to the callback. A null
     * callback is allowed, and the reply is then parsed and dropped.
     */
    public void checkUpdate(final Context context, final LoginCallback callback) {
        SecurityRequest request = new SecurityRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                SecurityResponse res = new SecurityResponse(response);
                if (1 == res.getState()) {
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }
        }).withShowLoading(false).execute();
    }

    /**
     * The reply is parsed as the same SecurityResponse type that checkUpdate uses.
     */
    public void reportUpdateAction(final Context context, String id, String action,
                            final LoginCallback callback) {
        // id and action go into the request unchanged.
        BindAccountRequest request = new BindAccountRequest(context, id, action);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                SecurityResponse res = new SecurityResponse(response);
                if (1 == res.getState()) {
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }
        }).withShowLoading(false).execute();
    }

    /**
     * Loading and error toast are both off, so a failure shows nothing on screen. It reaches the
     * caller only through onFailure, and with a null callback it is lost silently.
     */
    public void fetchNotice(final Context context, final LoginCallback callback) {
        NoticeRequest2 request = new NoticeRequest2(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                NoticeResponse2 res = new NoticeResponse2(response);
                if (1 == res.getState()) {
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }

    /**
     * Same quiet handling as fetchNotice: no loading indicator, no error toast, and a null
     * callback allowed.
     */
    public void fetchAnnouncement(Context context, final LoginCallback callback) {
        AnnouncementRequest request = new AnnouncementRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                AnnouncementResponse res = new AnnouncementResponse(response);
                if (1 == res.getState()) {
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }

    /**
     * The reply is parsed only when a callback is present. With a null callback the request still
     * goes out and the reply is ignored.
     */
    public void reportPhone(Context context, String phone, final LoginCallback callback) {
        PhoneCodeRequest request = new PhoneCodeRequest(context, phone);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    PhoneCodeResponse res = new PhoneCodeResponse(response);
                    if (1 == res.getState()) {
                        callback.onSuccess(res);
                    } else {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }
        }).withShowLoading(false).execute();
    }

    /**
     * No builder options are set, so the sender's default loading and error-toast behaviour
     * applies. type and value are forwarded as given.
     */
    public void fetchBindInfo(Context context, String type, String value,
                              final LoginCallback callback) {
        BindInfoRequest request = new BindInfoRequest(context, type, value);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    BindInfoResponse res = new BindInfoResponse(response);
                    if (1 == res.getState()) {
                        callback.onSuccess(res);
                    } else {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }
        }).execute();
    }

    /**
     * Unlike the other logins, tracking runs after the callback and for every reply, failed ones
     * included. The tracked success flag mirrors state 1. callback must not be null.
     */
    public void register(final Context context, final String name, String password,
                                String area,
                                final String loginType, final LoginCallback callback) {
        PasswordLoginRequest request = new PasswordLoginRequest(context, name, password, area,
                loginType);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
                // Only loginType "1" picks the first label. Any other value, null included, picks
                // the second, because "1".equals(null) is false. Example: loginType "1" with state
                // 0 gives onFailure, then a tracking event with that label and success false.
                String accountType = "1".equals(loginType) ? "手机账号" : "普通账号";
                boolean success = res.getState() == 1;
                // User id comes from the response even on failure, so it may be whatever
                // LoginResponse yields for an error reply. The name comes from the argument.
                TrackingManager.getInstance()
                        .onLogin(new LoginResultData(accountType, success, res.getUserId(),
                                name));
            }
        }).execute();
    }

    /**
     * On success, tracking fires only when the register flag is 1, that is a first login that
     * created the account, and before the callback. The tracked name is the name argument.
     */
    public void loginNormalAccount(final Context context, final String name, String password,
                                   final LoginCallback callback) {
        NormalAccountLoginRequest request = new NormalAccountLoginRequest(context, name, password);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    if (res.getRegisterFlag() == 1) {
                        TrackingManager.getInstance()
                                .onLogin(new LoginResultData("普通账号", true, res.getUserId(),
                                        name));
                    }
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * The caller has only a token, so the tracked user name comes from the response. Tracking runs
     * only on success with register flag 1, before onSuccess.
     */
    public void loginByPhone(final Context context, String token, final LoginCallback callback) {
        OneClickLoginRequest request = new OneClickLoginRequest(context, token);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    if (res.getRegisterFlag() == 1) {
                        TrackingManager.getInstance()
                                .onLogin(new LoginResultData(
                                        "手机账号", true, res.getUserId(),
                                        res.getUserName()));
                    }
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * Tracking uses the user name from the response, not the phone argument. It runs only for a
     * successful first-time registration and before the callback.
     */
    public void loginPhoneAccount(final Context context, final String phone, String code,
                                  final LoginCallback callback) {
        PhoneAccountLoginRequest request = new PhoneAccountLoginRequest(context, phone,
                code);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    if (res.getRegisterFlag() == 1) {
                        TrackingManager.getInstance()
                                .onLogin(new LoginResultData("手机账号", true, res.getUserId(),
                                        res.getUserName()));
                    }
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * key and pwd are forwarded as given. callback must not be null.
     */
    public void fetchSecurityInfo(Context context, String key, String pwd,
                                  final LoginCallback callback) {
        SecurityInfoRequest request = new SecurityInfoRequest(context, key, pwd);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                SecurityInfoResponse res = new SecurityInfoResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * Guest login takes no credentials; the request is built from the context alone. A new guest
     * account (register flag 1) is tracked with the response's user id and name before onSuccess.
     */
    public void loginGuest(final Context context, final LoginCallback callback) {
        GuestLoginRequest request = new GuestLoginRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    if (res.getRegisterFlag() == 1) {
                        TrackingManager.getInstance()
                                .onLogin(new LoginResultData("游客账号", true, res.getUserId(),
                                        res.getUserName()));
                    }
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * On every successful login, not only registrations, anti-addiction reporting starts with the
     * age from the response. Tracking is then added for first-time registrations, and the callback
     * comes last.
     */
    public void loginThirdParty(final Context context, String token, String from,
                                final LoginCallback callback) {
        ThirdPartyLoginRequest request = new ThirdPartyLoginRequest(context, token, from);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    // Passes the application context rather than the caller's context, which may
                    // be a short-lived activity, to the reporter that keeps running.
                    AntiAddictionManager.getInstance()
                            .startReporting(context.getApplicationContext(), res.getAge());
                    if (res.getRegisterFlag() == 1) {
                        TrackingManager.getInstance()
                                .onLogin(new LoginResultData("第三方账号", true, res.getUserId(),
                                        res.getUserName()));
                    }
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * Error toast is off, so a failed re-login is reported only through the callback.
     */
    public void reloginThirdParty(Context context, String userName, String password,
                               final LoginCallback callback) {
        // userName and password go into the request unchanged. The reply is parsed as a
        // LoginResponse but, unlike loginThirdParty, starts no tracking or anti-addiction
        // reporting.
        BindThirdPartyRequest request = new BindThirdPartyRequest(context, userName, password);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).withShowErrorToast(false).execute();
    }

    /**
     * The code is the only input besides the context. The reply is parsed as a RealNameResponse.
     * callback must not be null.
     */
    public void checkDynamicCode(Context context, String code, final LoginCallback callback) {
        RealNameRequest request = new RealNameRequest(context, code);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                RealNameResponse res = new RealNameResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * Runs without a loading indicator. The parsed BalanceResponse goes to the callback as is.
     */
    public void fetchQuickAccount(Context context, final LoginCallback callback) {
        BalanceRequest request = new BalanceRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                BalanceResponse res = new BalanceResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).withShowLoading(false).execute();
    }

    /**
     * Runs without a loading indicator. On state 1 the parsed PolicyResponse is handed to the
     * callback.
     */
    public void fetchServiceUrl(Context context, final LoginCallback callback) {
        PolicyRequest request = new PolicyRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                PolicyResponse res = new PolicyResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).withShowLoading(false).execute();
    }

    /**
     * Phone, verification code and new password go out in one request. The reply is parsed as a
     * ChangePwdResponse. Default loading and toast behaviour applies.
     */
    public void resetPassword(Context context, String phone, String code, String password,
                                final
                                LoginCallback callback) {
        ServerListRequest request = new ServerListRequest(context, phone, code, password);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                ChangePwdResponse res = new ChangePwdResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * serverId is final because the listener also passes it to the response constructor, which
     * ties the parsed role list to the server that was asked for.
     */
    public void fetchRoleList(Context context, final String serverId, final LoginCallback callback) {
        RoleListRequest request = new RoleListRequest(context, serverId);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                RoleListResponse res = new RoleListResponse(response, serverId);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * Takes no arguments beyond the context. The parsed GiftListResponse goes to the callback.
     */
    public void fetchGiftList(Context context, final LoginCallback callback) {
        GiftListRequest request = new GiftListRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                GiftListResponse res = new GiftListResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * phone and type are forwarded as given. The reply is parsed as an OrderStatusResponse.
     */
    public void sendCode(Context context, String phone, String type,
                                 final LoginCallback callback) {
        OrderStatusRequest request = new OrderStatusRequest(context, phone, type);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                OrderStatusResponse res = new OrderStatusResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * action and code are forwarded unchanged. The reply is parsed as a GameInfoResponse.
     */
    public void fetchGameInfo(Context context, String action, String code,
                              final LoginCallback callback) {
        GameInfoRequest request = new GameInfoRequest(context, action, code);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                GameInfoResponse res = new GameInfoResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * Only the phone number is sent. The reply is parsed as a FriendsResponse, the same type
     * fetchRank uses.
     */
    public void sendResetPasswordCode(Context context, String phone, final LoginCallback callback) {
        FriendsRequest request = new FriendsRequest(context, phone);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                FriendsResponse res = new FriendsResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * cookie and msg are forwarded as given. The reply is read with the same FriendsResponse type
     * as sendResetPasswordCode.
     */
    public void fetchRank(Context context, String cookie, String msg,
                          final LoginCallback callback) {
        RankRequest request = new RankRequest(context, cookie, msg);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                FriendsResponse res = new FriendsResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * The only call here that turns the loading indicator on explicitly rather than relying on the
     * default.
     */
    public void fetchSettings(Context context, final LoginCallback callback) {
        SettingsRequest request = new SettingsRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                SettingsResponse res = new SettingsResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).withShowLoading(true).execute();
    }

    /**
     * Phone and code are sent together. The reply is parsed as a BlankResponse and only its state
     * and error fields are used here.
     */
    public void bindPhone(Context context, String phone, String code,
                             final LoginCallback callback) {
        VersionRequest request = new VersionRequest(context, phone, code);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                BlankResponse res = new BlankResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * On success, a non-empty server message is shown as a toast before onSuccess. A null or empty
     * message shows nothing. Failures show no extra toast here.
     */
    public void submitRealName(final Context context, String name, String idCard,
                               final LoginCallback callback) {
        FeedbackRequest request = new FeedbackRequest(context, name, idCard);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                FeedbackResponse res = new FeedbackResponse(response);
                if (1 == res.getState()) {
                    String message = res.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToastInActivity(context, message);
                    }
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * On success, replaces the shared giftContent before calling back. A failure leaves the
     * previous content in place for redeemGift.
     */
    public void fetchGiftInfo(Context context, final LoginCallback callback) {
        UserProfileRequest request = new UserProfileRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                GiftInfoResult res = new GiftInfoResult(response);
                if (1 == res.getState()) {
                    // If the server returns empty content, redeemGift will refuse just as it does
                    // before any fetch.
                    giftContent = res.getGiftContent();
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * Needs a prior successful fetchGiftInfo with non-empty content. Without it, this shows a
     * toast and returns without calling the callback at all, so a caller waiting on the callback
     * gets nothing. The content is not cleared after a redeem, so calling again resends the same
     * content.
     */
    public void redeemGift(final Context context, final LoginCallback callback) {
        // Read once when the request is built. A fetchGiftInfo that finishes later does not change
        // a request already sent.
        if (TextUtils.isEmpty(giftContent)) {
            ToastUtil.showToastInActivity(context, ResourceUtil.getString(context,
                    "com_dorvolin_toast_gift_content_empty"));
        } else {
            GiftRedeemRequest request = new GiftRedeemRequest(context, giftContent);
            new HttpRequestSender(context, request, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    GiftCodeResult res = new GiftCodeResult(response);
                    if (1 == res.getState()) {
                        callback.onSuccess(res);
                    } else {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }).execute();
        }
    }

    /**
     * Parsed as a LoginResponse, but only the callback is told. No tracking or anti-addiction step
     * runs here.
     */
    public void loginCloudGame(Context context, final LoginCallback callback) {
        NoticeListRequest request = new NoticeListRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginResponse res = new LoginResponse(response);
                if (1 == res.getState()) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                }
            }
        }).execute();
    }
}
