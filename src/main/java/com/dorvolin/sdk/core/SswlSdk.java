/*
 * A singleton entry point that a host game calls into: it wires application-level services once,
 * then on setLoginListener obtains a device identifier, asks for runtime permissions and, once
 * they are granted, pulls remote config, notices and update info before reporting init success. It
 * also routes game-facing calls (login, pay, logout, role and server reports) to other modules and
 * translates internal callbacks into the game's SdkListener. The paths share the static listener,
 * the one-shot initialized flag, the main-thread Handler created in initApplication and the
 * activity parked while permissions are pending. initApplication must run before setLoginListener
 * or any role report, because every delayed step posts to mainHandler, which is only assigned
 * there.
 */
package com.dorvolin.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.callback.CountdownHolder;
import com.dorvolin.sdk.callback.DismissCallback;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.PermissionListener;
import com.dorvolin.sdk.callback.TipListener;
import com.dorvolin.sdk.core.api.SdkFacade;
import com.dorvolin.sdk.core.callback.ExtendedListener;
import com.dorvolin.sdk.core.callback.LegacyListener;
import com.dorvolin.sdk.core.callback.SdkListener;
import com.dorvolin.sdk.core.callback.UserInfoListener;
import com.dorvolin.sdk.core.entity.AntiAddictionInfo;
import com.dorvolin.sdk.core.entity.LoginInfo;
import com.dorvolin.sdk.core.entity.OrderInfo;
import com.dorvolin.sdk.core.entity.PayRequest;
import com.dorvolin.sdk.base.activity.ActivityLifecycleListener;
import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.crash.CrashHandler;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.response.AnnouncementResponse;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.ConfigResponse2;
import com.dorvolin.sdk.response.SecurityResponse;
import com.dorvolin.sdk.response.UserInfoResponse;
import com.dorvolin.sdk.thirdparty.AnalyticsUtil;
import com.dorvolin.sdk.thirdparty.BuglyConfig;
import com.dorvolin.sdk.thirdparty.DeviceUtils;
import com.dorvolin.sdk.thirdparty.LiveRoomManager;
import com.dorvolin.sdk.thirdparty.OneKeyLoginManager;
import com.dorvolin.sdk.thirdparty.PushManager;
import com.dorvolin.sdk.report.oaid.OaidManager;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.ConfigHelper;
import com.dorvolin.sdk.util.ContextHolder;
import com.dorvolin.sdk.util.DeviceInfo2;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.DownloadUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.PermissionConfig;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.NotificationHelper;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.RoleInfoHolder;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.SpanUtil;
import com.dorvolin.sdk.util.TimerHolder;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.floatwindow.PlayTimeFloatWindow;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.events.TrackingManager;
import com.dorvolin.sdk.module.usercenter.UserCenterManager;
import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.safe.SswlJNIUtils;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.widget.dialog.AnnouncementDialog;
import com.dorvolin.sdk.widget.dialog.BindPhoneDialog;
import com.dorvolin.sdk.widget.dialog.ExitDialog;
import com.dorvolin.sdk.widget.dialog.UpdateDialog;
import com.dorvolin.sdk.widget.textview.TextLinkSpan;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.TimerTask;

/**
 * The lifecycle hooks near the end of the class forward activity events to tracking and the float
 * ball, and onResume resumes a parked permission request.
 */
public class SswlSdk implements SdkFacade, ActivityLifecycleListener {
    /**
     * Volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a reference to a half-built object.
     */
    private static volatile SswlSdk instance;
    /**
     * Static and read only when a callback fires, so each ExtendedListener method uses whatever
     * listener the latest setLoginListener call stored, not the one present when the bridge was
     * built.
     */
    private static SdkListener sdkListener;
    /**
     * One-shot guard set by whichever comes first: OAID success, OAID failure or the unsupported
     * branch. It keeps requestPhoneStatePermission from starting more than once. It is a boxed
     * Boolean that is unboxed on every check.
     */
    private volatile Boolean initialized = false;
    /**
     * Replaced on each initApplication call after the previous tracker is unregistered, so only
     * one tracker is registered at a time.
     */
    public ActivityLifecycleTracker lifecycleCallbacks;
    /**
     * Assigned at the end of initApplication. setPayOrder checks it for null before posting; the
     * other posting paths depend on initApplication having run.
     */
    private Handler mainHandler;
    /**
     * A weak reference, so an activity waiting for the user to come back from a permission refusal
     * is not kept alive by this singleton.
     */
    private WeakReference<Activity> pendingActivity;
    /**
     * Minutes counted by the per-minute timer task in setPayRequest. It is only incremented, and
     * it runs on the timer's thread.
     */
    private int playMinutes;
    /**
     * The bind-phone reminder currently on screen. showBindPhoneFloat dismisses and replaces it,
     * and the click handlers and the auto-dismiss runnable read it when they run.
     */
    private PopupWindow bindPhonePopup;
    /**
     * Kept in a field so the runnable can re-post itself while no usable top activity exists.
     */
    private Runnable floatWindowTask;

    private SswlSdk() {
    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static SswlSdk getInstance() {
        if (instance == null) {
            synchronized (SswlSdk.class) {
                if (instance == null) {
                    instance = new SswlSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void initApplication(Application application) {
        // Unregistering the earlier tracker first means a repeated initApplication does not
        // deliver each lifecycle event twice.
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = new ActivityLifecycleTracker(application);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Catching Throwable also catches linkage errors from native loading, so a failed native
        // init leaves the rest of application setup running.
        try {
            SswlJNIUtils.init(application);
        } catch (Throwable unused) {
        }
        AppConfig.loadConfig(application);
        OaidManager.getInstance().initOnApplication(application);
        ContextHolder.init(application);
        CrashHandler.getInstance().install();
        ScreenUtil.init(application, 1080, 1920, 3.0f);
        PushManager.initPush(application);
        // Loads the permission lists that PermissionConfig uses later in
        // requestPhoneStatePermission, so it has to run before setLoginListener.
        requestDynamicPermissions(application);
        // Application setup runs in every process of the app, and only the main process has a name
        // equal to the package name. Emulator detection, tracking and crash reporting therefore
        // start once, in the main process only, while the calls outside this block run in every
        // process.
        if (application.getPackageName().equals(AppUtil.getProcessName(application))) {
            DeviceInfo2.detectEmulatorInfo(application, null);
            TrackingManager.getInstance().init(application);
            BuglyConfig.getInstance().init(application);
        }
        AnalyticsUtil.init(application);
        LiveRoomManager.getInstance().init(application);
        // Created last. Any SDK call that posts work before initApplication finishes will find
        // this handler null.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setLoginListener(final Activity activity, final SdkListener sdkCallback) {
        sdkListener = sdkCallback;
        // Each bridge method forwards to the static sdkListener. Payment results and the
        // post-login setup are the only ones that add logic.
        CountdownHolder.extendedListener = new ExtendedListener() {
            @Override
            public void onInitSuccess() {
                sdkListener.onInitSuccess();
            }

            @Override
            public void onInitFail(String message) {
                sdkListener.onInitFail(message);
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                sdkListener.onLoginSuccess(loginInfo);
            }

            @Override
            public void onLoginFail(String message) {
                sdkListener.onLoginFail(message);
            }

            @Override
            public void onLogout() {
                sdkListener.onLogout();
            }

            @Override
            public void onSwitchAccount() {
                // A switch-account event reaches the game as onExit, not as a logout.
                sdkListener.onExit();
            }

            @Override
            public void onPayOrder(OrderInfo orderInfo) {
                Logger.i("dev01", orderInfo.toString());
                // Orders flagged for a result query are checked on the server by order number, and
                // the query's outcome becomes onPaySuccess or onPayFail. Other orders are reported
                // as successful at once.
                if (orderInfo.isNeedQueryResult()) {
                    if (activity != null && !activity.isFinishing()) {
                        PayManager.getInstance().queryRechargeResult(activity, orderInfo.getOrderSn(), new LoginCallback() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                sdkListener.onPaySuccess();
                            }

                            @Override
                            public void onFail(int code, String errorMessage) {
                                sdkListener.onPayFail(errorMessage);
                            }
                        });
                        return;
                    }
                    // If the activity captured in setLoginListener is null or finishing, the query
                    // is skipped and the game gets neither a success nor a failure for this order.
                    return;
                }
                sdkListener.onPaySuccess();
            }

            @Override
            public void onPayFail(String message) {
                sdkListener.onPayFail(message);
            }

            @Override
            public void onExitGame() {
                Logger.i("dev01", "onShowFloatWindow...");
                // The runnable waits one second and then, on a live top activity, shows the float
                // ball, picks the notice flow, re-reports the saved phone and starts
                // anti-addiction reporting.
                floatWindowTask = new Runnable() {
                    @Override
                    public void run() {
                        Activity curActivity = ActivityLifecycleTracker.getTopActivity();
                        if (curActivity == null || curActivity.isFinishing()) {
                            Logger.e("dev01", "onShowFloatWindow curActivity = " + curActivity);
                            // Retries every second with no limit until a non-finishing top
                            // activity exists.
                            mainHandler.postDelayed(floatWindowTask, 1000);
                            return;
                        }
                        showUserCenter(curActivity);
                        SharedPreferences sp = PrefsUtil.getSharedPreferences(curActivity);
                        boolean isBindPhone = sp.getBoolean("bind_phone", false);
                        boolean isFirstLogin = sp.getBoolean("first_login", true);
                        final boolean isOpenBoundPage = sp.getBoolean("pop_perfect_userinfo", false);
                        Logger.e("isFirstLogin:" + isFirstLogin + ", openBoundPage ? " + isOpenBoundPage);
                        // The plain notice path runs when the phone is bound, on first login, or
                        // when the reminder switch is off. Example: bind_phone false, first_login
                        // false and pop_perfect_userinfo true take the else branch, which shows
                        // the notice and then the bind reminder.
                        if (isBindPhone || isFirstLogin || !isOpenBoundPage) { // 已绑定手机|首次登陆|开关关闭
                            showFirstLoginNotice(null);
                            // Clearing first_login after the first run is what lets later logins
                            // reach the bind-phone reminder branch.
                            sp.edit().putBoolean("first_login", false).apply();
                        } else {
                            prepareBindPhoneReminder();
                        }

                        // Only a non-empty saved phone is reported, and the report callback is
                        // null.
                        String lastPhone = PrefsUtil.getSavedPhone(curActivity);
                        if (!TextUtils.isEmpty(lastPhone)) {
                            LoginApi.getInstance().reportPhone(curActivity, lastPhone, null);
                        }

                        AntiAddictionManager.getInstance().startReporting(curActivity.getApplication(), -1);
                    }
                };
                mainHandler.postDelayed(floatWindowTask, 1000);
            }
        };

        // fetchOaid returns whether the device supports OAID. The callbacks may arrive later on
        // another thread.
        boolean isSupport = OaidManager.getInstance().fetchOaid(activity.getApplication(), new IdCallback() {
            @Override
            public void onSuccess(String oaid) {
                SessionConfig.deviceId = oaid;
                TrackingManager.getInstance().setOaid(oaid);
                Log.i("dev01", "-----> OAID = " + SessionConfig.deviceId);
                if (!initialized) {
                    initialized = true;
                    // Off the main looper the permission request is posted to mainHandler, so the
                    // permission flow always starts on the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestPhoneStatePermission(activity);
                            }
                        });
                    } else {
                        requestPhoneStatePermission(activity);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                Log.e("dev01", "-----> OAID fail :" + message + ", hasInit:" + initialized);
                if (!initialized) {
                    initialized = true;
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestPhoneStatePermission(activity);
                            }
                        });
                    } else {
                        requestPhoneStatePermission(activity);
                    }
                }
            }
        });
        // True while an OAID result is still expected asynchronously; false when the device cannot
        // supply one.
        SessionConfig.deviceIdPending = isSupport;
        Log.i("dev01", "oaid isSupport = " + isSupport);
        // With no OAID support no callback will set the flag, so the permission request starts
        // here directly.
        if (!isSupport) {// 不支持获取oaid时直接请求READ_PHONE_STATE授权
            if (!this.initialized) {
                Log.e("dev01", "-----> 不支持获取oaid");
                initialized = true;
                requestPhoneStatePermission(activity);
            }
        }
    }

    /**
     * Starts AntiAddictionService with the user id and allowed play time only when that time is
     * positive. Example: getPlayTime() 90 sends uid and limit 90, while 0 or a negative value only
     * logs.
     */
    private void reportPlayTime(Activity activity, LoginInfo loginInfo) {
        //上报时长
        int playTime = loginInfo.getPlayTime();
        Logger.i("playTime", "年龄：" + loginInfo.getAge() + " ，可玩时长:" + playTime);
        if (playTime > 0) {
            String uid = loginInfo.getUserId();
            Intent intent = new Intent(activity, AntiAddictionService.class);
            intent.putExtra("uid", uid);
            intent.putExtra("limit_total_play_time", playTime);
            activity.startService(intent);

        } else {
            Logger.i("playTime", "已成年或者未知年龄");
        }
    }

    /**
     * When every permission in allPermissions is already held, it records a synthetic granted
     * result and continues at once. Otherwise it opens the permission activity, which ends in one
     * of three outcomes: grant, denial or refusal.
     */
    private void requestPhoneStatePermission(final Activity activity) {

        Logger.i("dev01", "requestPermissions");

        if (PermissionConfig.hasPermissions(activity, PermissionConfig.allPermissions)) {
            // Builds one-element permission and result arrays, so tracking sees READ_PHONE_STATE
            // as granted even though no dialog was shown. The request code is passed through
            // unchanged.
            TrackingManager.getInstance().onPermissionsResult(activity, 5, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
            onPermissionsGranted(activity);
        } else {
            Logger.e("dev01", "未授权，发起权限请求");
            PermissionConfig.startPermissionActivity(activity, PermissionConfig.allPermissions, PermissionConfig.forcePermissions, new PermissionListener() {
                @Override
                public void onPermissionGranted(String[] perms, int[] results) {
                    // Tracking is told about the result only when READ_PHONE_STATE was part of
                    // this request, but init continues in every case.
                    if (perms != null && perms.length > 0) {
                        if (Arrays.asList(perms).contains("android.permission.READ_PHONE_STATE")) {
                            TrackingManager.getInstance().onPermissionsResult(activity, 5, perms, results);
                        }
                    }
                    onPermissionsGranted(activity);
                }

                @Override
                public void onPermissionDenied(String[] perms, int[] results) {
                    // Indexes results with the permissions' index, so the two arrays must be the
                    // same length.
                    for (int i = 0; i < perms.length; i++) {
                        if (results[i] != PackageManager.PERMISSION_GRANTED) {

                            Logger.e("dev01", "未授权:" + perms[i]);
                        }
                    }

                    // 回到桌面并结束进程
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // A denial ends the session: the home intent moves the user off the game
                    // before the process kills itself, so the SDK never runs without the
                    // permissions it requires.
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    Process.killProcess(Process.myPid());

                }

                @Override
                public void onPermissionRefused() {
                    if (activity != null && !activity.isFinishing()) {
                        // Parks the activity so that onResume can run the request again when this
                        // same screen comes back to the foreground.
                        pendingActivity = new WeakReference<>(activity);
                    }
                }
            });
        }
    }

    /**
     * Failures only print a stack trace, so application init carries on whatever happens here.
     */
    private void requestDynamicPermissions(Context context) {
        Logger.i("dev01", "获取需要动态申请的权限...");
        try {
            AppConfig.loadPermissions(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts three independent tasks: remote config (which drives most of init), a user-info cache
     * refresh and, if push is on, a notification check. Only the config result reaches the game,
     * as onInitSuccess or onInitFail.
     */
    private void onPermissionsGranted(Activity activity) {
        Logger.i("dev01", "已授权");
        LoginApi.getInstance().activateIfNeeded(activity);
        TrackingManager.getInstance().initActivity(activity);
        LoginApi.getInstance().fetchConfig(activity, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ConfigResponse2 configResponse2 = (ConfigResponse2) baseResponse;
                // Float ball side and position, guide finger, cutout handling, logo and live-room
                // icon offset all come from the server config before any float ball is shown.
                FloatBallManager.getInstance().setShowLocation(configResponse2.getFloatBallDirection(), configResponse2.getPosition());
                FloatBallManager.getInstance().setFingerEnabled(configResponse2.isGuide());
                FloatBallManager.getInstance().setGameAdapteCutout(configResponse2.isAdapterLiuhaiping());
                FloatBallManager.getInstance().setLogoUrl(configResponse2.getIcon());
                LiveRoomManager.getInstance().setIconOffset(configResponse2.getLivePosition());

                // Window attribute failures are caught so that a cutout problem cannot stop the
                // init-success callback below.
                try {
                    if (!DeviceUtils.shouldSkipCutoutMode(activity)) {
                        // layoutInDisplayCutoutMode exists from API 28 (P). On older devices the
                        // window is left as it is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (FloatBallManager.getInstance().isGameAdapteCutout()) {
                                Logger.d(activity.toString() + "设置内容延伸到刘海屏区域");
                                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                activity.getWindow().setAttributes(lp);
                            } else {
                                Logger.d(activity.toString() + ":设置内容默认不显示到刘海屏区域");
                                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                activity.getWindow().setAttributes(lp);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // One-click login is set up only when the server enables it and no saved account
                // exists; the empty branch means saved accounts skip it.
                if (configResponse2.isOneClickLoginStatus()) {
                    if (AccountStorage.getSavedAccounts(activity, true).size() > 0) {
                    } else {
                        OneKeyLoginManager.getInstance().init(activity);
                    }
                } else {
                    Logger.log("后台没有开启一键登录功能");
                }

                String gameVersion = configResponse2.getSdkVersion();
                String patchVersion = configResponse2.getPatch();
                String md5 = configResponse2.getMd5();
                // The patch is downloaded only when DownloadUtil.isVersionLess holds for the fixed
                // baseline against the server's SDK version and the config has both a patch name
                // and an MD5.
                if (DownloadUtil.isVersionLess("v4.0.19", gameVersion) && !TextUtils.isEmpty(patchVersion) && !TextUtils.isEmpty(md5)) {
                    PatchDownloader downloader = new PatchDownloader(activity);
                    downloader.downloadDex(patchVersion, new PatchDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(String path) {
                            // The downloaded file is checked against the MD5 from the same config
                            // response.
                            downloader.verifyPatchMd5(path, md5);
                        }

                        @Override
                        public void onFail(String msg) {
                            Logger.e("下载补丁文件失败：" + msg);
                        }

                        @Override
                        public void onProgress(float progress) {

                        }
                    });
                }
                // The update check is chained after the notice dialog closes, or runs at once if
                // the notice fetch fails, so the update dialog never opens on top of the notice.
                LoginApi.getInstance().fetchNotice(activity, new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        showDialog(activity, new DismissCallback() {
                            @Override
                            public void onDismiss() {
                                checkUpdate(activity);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        checkUpdate(activity);
                    }
                });

                // Success is reported as soon as config arrives, without waiting for the notice,
                // patch or update steps started above.
                if (CountdownHolder.extendedListener != null) {
                    Logger.log("官方sdk回调初始化成功");
                    CountdownHolder.extendedListener.onInitSuccess();
                } else {
                    Logger.e("GlobalListener.callback == null");
                }
            }

            @Override
            public void onFail(int code, String errorMessage) {
                // Config failure is the only path that reports init failure, and none of the
                // config-driven setup runs.
                if (CountdownHolder.extendedListener != null) {
                    CountdownHolder.extendedListener.onInitFail(errorMessage);
                }
            }
        });
        // Caches registration fields from the server in shared preferences. Failure leaves the
        // earlier values in place.
        LoginApi.getInstance().fetchUserInfo(activity, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                UserInfoResponse userInfoResponse = (UserInfoResponse) baseResponse;
                SharedPreferences.Editor edit = PrefsUtil.getSharedPreferences(activity).edit();
                edit.putString("user_name_reg", userInfoResponse.getUserName());
                edit.putString("phone_reg", userInfoResponse.getPhone());
                edit.putString("pwd_reg", userInfoResponse.getPassword());
                edit.putString("idcard_reg", userInfoResponse.getIdCard());
                edit.apply();
            }

            @Override
            public void onFail(int code, String errorMessage) {
            }
        });

        // The notification check runs only when push is enabled, and its enabled callback does
        // nothing.
        if (PushManager.isPushEnabled()) { // 开启推送
            NotificationHelper notificationHelper = new NotificationHelper(activity);
            notificationHelper.checkNotificationEnabled(new NotificationHelper.NotificationCallback2() {
                @Override
                public void onEnabled() {
                }
            });
        }
    }

    /**
     * An update dialog is shown only when the response has a non-empty APK URL. A request failure
     * is silent.
     */
    private void checkUpdate(Activity activity) {
        LoginApi.getInstance().checkUpdate(activity, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                SecurityResponse securityResponse = (SecurityResponse) baseResponse;
                if (!TextUtils.isEmpty(securityResponse.getApkUrl())) {
                    Logger.log("服务端有更新的版本apk,需要更新");
                    new UpdateDialog(activity, securityResponse.getApkUrl(), securityResponse.getVersionName(), securityResponse.getForceUpdate(),
                            securityResponse.getApkSize(), securityResponse.getUpdateContent()).show();
                }

            }

            @Override
            public void onFail(int code, String errorMessage) {

            }
        });
    }

    /**
     * Shows the announcement first. On dismiss, or at once if the fetch fails, the bind-phone
     * popup appears on whatever activity is on top then.
     */
    private void prepareBindPhoneReminder() {
        showFirstLoginNotice(new DismissCallback() {
            @Override
            public void onDismiss() {
                Activity curActivity = ActivityLifecycleTracker.getTopActivity();
                if (curActivity != null && !curActivity.isFinishing()) {
                    showBindPhoneFloat(curActivity);
                }
            }
        });
    }

    /**
     * Builds a top banner from a layout resource, wires a "go bind" action that opens
     * BindPhoneDialog and closes the banner, and hides it after five seconds. Any failure is
     * logged and the banner is skipped.
     */
    private void showBindPhoneFloat(final Activity act) {
        try {
            // Dismissing the earlier banner first keeps two reminders from stacking.
            if (bindPhonePopup != null) {
                bindPhonePopup.dismiss();
                bindPhonePopup = null;
            }

            View float_view =
                    LayoutInflater.from(act).inflate(ResourceUtil.getLayoutId(act, "com_dorvolin_float_remind_bind_phone"), null);
            TextView tv_go_bind = float_view.findViewById(ResourceUtil.getId(act, "tv_go_bind"));
            final TextView tv_bind_tips = float_view.findViewById(ResourceUtil.getId(act, "tv_bind_tips"));
            tv_bind_tips.setSelected(true);

            // On non-HarmonyOS builds the action is a clickable span inside the go-bind text. On
            // HarmonyOS the tips text gets a coloured span and the go-bind view gets a plain click
            // listener.
            if (!DeviceInfo2.isHarmonyOs()) {
                tv_go_bind.setText(SpanUtil.setClickableSpan(tv_go_bind,
                        ResourceUtil.getString(act, "com_dorvolin_click_get"), 0, 4,
                        new TextLinkSpan(act, new TextLinkSpan.ClickCallback() {
                            @Override
                            public void onSpanClick() {
                                Logger.log("绑定...");
                                new BindPhoneDialog(act).show();
                                // Reads the field when clicked, so it closes whichever banner is
                                // current at that moment.
                                bindPhonePopup.dismiss();
                            }
                        }).setTextSize(DimenUtil.dp2px(act, 15))
                                .setTextColor(act.getResources().getColor(ResourceUtil.getColorId(act, "com_dorvolin_color_protocol")))
                                .setUnderline(true)));
            } else {
                // toHexString of an ARGB int gives eight hex digits for opaque colours, for
                // example 0xff3366cc becomes "ff3366cc", so prefixing '#' gives an ARGB colour
                // string.
                String textColor = Integer.toHexString(
                        act.getResources().getColor(ResourceUtil.getColorId(act, "com_dorvolin_color_remind")));
                tv_bind_tips.setText(
                        SpanUtil.createStyledText(ResourceUtil.getString(act, "com_dorvolin_bind_phone_tips_short"),
                                6, 10, "#" + textColor, 14, false));
                tv_go_bind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("绑定...");
                        new BindPhoneDialog(act).show();
                        bindPhonePopup.dismiss();
                    }
                });
            }
            // Width is 300dp capped at screen width, and height keeps a 74:300 ratio. Example:
            // 300dp at density 3 is 900px on a 1080px screen, so height is 900*74/300 = 222 and
            // offsetX is (1080-900)/2 = 90.
            int viewWidth = DimenUtil.dp2px(act, 300);
            if (viewWidth > DimenUtil.getScreenWidth(act)) {
                viewWidth = DimenUtil.getScreenWidth(act);
            }
            // Not focusable, so key input stays with the game while the banner is touchable.
            bindPhonePopup = new PopupWindow(float_view, viewWidth, (int) (viewWidth * 74 / 300.0), false);
            bindPhonePopup.setTouchable(true);
            int offsetX = (DimenUtil.getScreenWidth(act) - viewWidth) / 2;
            bindPhonePopup.setAnimationStyle(ResourceUtil.getStyleId(act, "com_dorvolin_top_anim"));
            // Anchored at the top-left of the decor view with offsetX, which centres it
            // horizontally at the top edge.
            bindPhonePopup.showAtLocation(act.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, offsetX, 0);
            // The delayed dismiss reads the field when it runs, so a banner shown again within
            // five seconds is the one that gets closed.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindPhonePopup.dismiss();
                }
            }, 5000);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("显示绑定手机异常: " + e.getMessage());
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        final Activity curActivity = ActivityLifecycleTracker.getTopActivity();
        if (curActivity != null)
            UserCenterManager.getInstance().fetchUserData(curActivity, new TipListener() {
                @Override
                public void onSuccess(int state, int guideType, String jumpType, String jumpId, String tipText, String clickUrl) {
                    Activity act = ActivityLifecycleTracker.getTopActivity();
                    if (act == null) {
                        Logger.e("showUserCenter error : act == null || act.isFinishing()");
                        return;
                    }
                    // The state, guide type, jump target, tip text and click URL from the
                    // user-center fetch are passed unchanged to the float ball.
                    FloatBallManager.getInstance().showFloatBall();
                    FloatBallManager.getInstance().updateState(state, guideType, jumpType, jumpId, tipText, clickUrl);
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    Activity curActivity = ActivityLifecycleTracker.getTopActivity();
                    if (curActivity == null || curActivity.isFinishing()) {
                        Logger.e("showUserCenter error : act == null || act.isFinishing()");
                        return;
                    }
                    FloatBallManager.getInstance().showFloatBall();
                    // On failure the ball still appears, with zero and empty values in place of
                    // server state.
                    FloatBallManager.getInstance().updateState(0, 0, "", "", "", "");
                }
            });
    }

    /**
     * Fetches the announcement for the top activity and shows a dialog whose type is the
     * response's page count. callback may be null, and the failure path calls it directly so
     * chained steps still run.
     */
    private void showFirstLoginNotice(final DismissCallback callback) {
        LoginApi.getInstance().fetchAnnouncement(ActivityLifecycleTracker.getTopActivity(), new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                AnnouncementResponse announcementResponse = (AnnouncementResponse) baseResponse;
                showDialogOfType(ActivityLifecycleTracker.getTopActivity(), announcementResponse.getPageCount(), callback);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                if (callback != null)
                    callback.onDismiss();
            }
        });
    }

    /**
     * The notice dialog uses the notice URL with a fixed type of 1 and runs callback when
     * dismissed.
     */
    private void showDialog(final Activity act, final DismissCallback callback) {
        AnnouncementDialog dialog = new AnnouncementDialog(act, ConfigHelper.getInstance().getNoticeUrl(act), 1);
        dialog.setDismissCallback(callback);
        dialog.show();
    }

    /**
     * Same dialog, but with the announcement URL and a caller-supplied type.
     */
    private void showDialogOfType(final Activity act, int type, DismissCallback callback) {
        AnnouncementDialog dialog = new AnnouncementDialog(act, ConfigHelper.getInstance().getAnnouncementUrl(act), type);
        dialog.setDismissCallback(callback);
        dialog.show();
    }

    // ========================= 暴露给游戏调用的接口 start ======================//

    /**
     * 登录
     *
     * @param activity Activity
     */
    @Override
    public void login(Activity activity) {
        // Only opens the login container with a fade transition. The login result arrives later
        // through the ExtendedListener bridge.
        Intent intent = new Intent(activity, PageContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 游戏方支付下单接口
     *
     * @param activity     Activity
     * @param gameRoleId   角色ID
     * @param gameRoleName 角色名称
     * @param gameRoleLv   角色等级
     * @param cpTradeSn    游戏订单交易号
     * @param price        价格
     * @param goodsId      商品ID
     * @param goodsName    商品名称
     * @param goodsDesc    商品描述
     * @param gameServer   服务器信息
     * @param extInfo      CP的自定义透传参数
     */
    @Override
    public void initGame(Activity activity, String gameRoleId, String gameRoleName, String gameRoleLv,
                         String cpTradeSn, String price, String goodsId, String goodsName,
                         String goodsDesc, String gameServer, String extInfo) {
        // Packs every order field into PayActivity extras. The price goes under the key "money"
        // and the CP pass-through data under "extinfo".
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("game_role_id", gameRoleId);
        intent.putExtra("game_role_name", gameRoleName);
        intent.putExtra("game_role_level", gameRoleLv);
        intent.putExtra("cp_trade_sn", cpTradeSn);
        intent.putExtra("money", price);
        intent.putExtra("extinfo", extInfo);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_name", goodsName);
        intent.putExtra("goods_desc", goodsDesc);
        intent.putExtra("server", gameServer);
        activity.startActivity(intent);
    }

    /**
     * 请求支付下单接口
     *
     * @param activity     Activity
     * @param gameRoleId   角色ID
     * @param gameRoleName 角色名称
     * @param gameRoleLv   角色等级
     * @param cpTradeSn    游戏订单交易号
     * @param price        价格
     * @param goodsId      商品ID
     * @param goodsName    商品名称
     * @param goodsDesc    商品描述
     * @param gameServer   服务器信息
     * @param extInfo      CP的自定义透传参数
     */
    private void requestPayOrder(final Activity activity, String gameRoleId, String gameRoleName, String gameRoleLv,
                                 String cpTradeSn, String price, String goodsId, String goodsName,
                                 String goodsDesc, String gameServer, String extInfo) {
        // Calls PayManager directly with a null second argument and callbacks that do nothing, so
        // no result reaches the game from this path.
        PayManager.getInstance().pay(activity, null, price, gameServer, cpTradeSn, goodsId, goodsName, goodsDesc,
                gameRoleId, gameRoleName, gameRoleLv, extInfo, new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                    }
                });
    }

    /**
     * 登出
     *
     * @param activity Activity
     */
    @Override
    public void logout(Activity activity) {
        Logger.log("登出");
        // Tears down every overlay and timer started after login: the float ball, the play-time
        // window, the anti-addiction report timer and the live room.
        FloatBallManager.getInstance().destroyFloatBall();
        PlayTimeFloatWindow.getInstance().dismissFloatView();
        AntiAddictionManager.getInstance().cancelReportTimer();
        LiveRoomManager.getInstance().onDestroy();
        // Marks that the next login page should not log in automatically, then tells the game
        // about the logout.
        PageContainerActivity.skipAutoLogin = true;
        if (CountdownHolder.extendedListener != null) {
            CountdownHolder.extendedListener.onLogout();
        }
    }

    @Override
    public void setUserInfoListener(Activity activity, final UserInfoListener userInfoListener) {
        // Reads the cached real-name status. Missing age, play time and balance default to -1, and
        // a missing verified flag defaults to 0, which sends the user to certification.
        SharedPreferences sp = PrefsUtil.getSharedPreferences(activity);
        int isRealName = sp.getInt("is_verified", 0);
        int age = sp.getInt("age", -1);
        int playTime = sp.getInt("play_time", -1);
        int onlineTimeBalance = sp.getInt("underage", -1);
        if (isRealName == 0) {//未实名
            Intent intent = new Intent(activity, CertificationActivity.class);
            // CertificationActivity holds the callback statically, so it has to be set before the
            // activity starts. A later call replaces it.
            CertificationActivity.setCallback(new UserInfoListener() {
                @Override
                public void onSuccess(AntiAddictionInfo antiAddictionInfo) {
                    if (userInfoListener != null) {
                        userInfoListener.onSuccess(antiAddictionInfo);
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }

                @Override
                public void onFail(String message) {
                    if (userInfoListener != null) {
                        userInfoListener.onFail(message);
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }
            });
            activity.startActivity(intent);
        } else {
            // Already-verified users get the cached values back at once, on the caller's thread.
            userInfoListener.onSuccess(new AntiAddictionInfo(isRealName, age, onlineTimeBalance, playTime));
        }
    }

    @Override
    @Deprecated
    public void setLegacyListener(Activity activity, final LegacyListener legacyListener) {
        // The legacy variant passes only the cached underage balance, or the certification
        // result's underage value.
        SharedPreferences sp = PrefsUtil.getSharedPreferences(activity);
        int isRealName = sp.getInt("is_verified", 0);
        int onlineTimeBalance = sp.getInt("underage", -1);

        if (isRealName == 0) {//未实名
            Intent intent = new Intent(activity, CertificationActivity.class);
            CertificationActivity.setCallback(new UserInfoListener() {
                @Override
                public void onSuccess(AntiAddictionInfo antiAddictionInfo) {
                    if (legacyListener != null) {
                        legacyListener.onSuccess(antiAddictionInfo.getUnderage());
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }

                @Override
                public void onFail(String message) {
                    if (legacyListener != null) {
                        legacyListener.onFail(message);
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }
            });
            activity.startActivity(intent);
        } else {
            legacyListener.onSuccess(onlineTimeBalance);
        }
    }

    public void showExitDialog(Activity activity) {
        new ExitDialog(activity).show();
    }

    @Override
    @Deprecated
    public void submitRoleDataExtended(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel, String profession) {
        // Levels arrive as strings. A value that is not numeric throws NumberFormatException to
        // the caller before anything is recorded; "12" becomes 12.
        int level = Integer.parseInt(roleLevel);
        int otherLevel = Integer.parseInt(roleOtherLevel);
        int vip = Integer.parseInt(vipLevel);
        // Despite the method name, this path ends in setPayRequest, which records role creation.
        setPayRequest(context, new PayRequest(serverId, serverName, roleId, roleName, level, otherLevel, vip, profession));
    }

    @Override
    @Deprecated
    public void submitRoleData(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel) {
        // Fills the missing profession with a fixed default string.
        submitRoleDataExtended(context, serverId, serverName, roleId, roleName, roleLevel, roleOtherLevel, vipLevel, "法师");
    }


    @Override
    @Deprecated
    public void setChannel(Context context, String roleId) {
        // Placeholder "0" levels keep the integer parsing from failing for callers that only have
        // a role id.
        submitRoleDataExtended(context, "0", "无", roleId, "无", "0", "0", "0", "法师");
    }

    @Override
    public void reportEventLegacy(Context context, String serverId, String roleId) {
        // Uses the given server and role ids with the same placeholder values as setChannel.
        submitRoleDataExtended(context, serverId, "无", roleId, "无", "0", "0", "0", "法师");
    }

    @Override
    @Deprecated
    public void reportCreateRole(Context context, String roleId, String roleLevel) {
        // Goes through submitPayExtended, which ends in setRoleData, the role level-up report.
        submitPayExtended(context, "0", "无", roleId, "无", roleLevel, "0", "0", "法师");
    }

    @Override
    public void initLegacy(Context context, String serverId, String roleId, String roleLevel) {
        // Same level-up route as reportCreateRole, with a real server id.
        submitPayExtended(context, serverId, "无", roleId, "无", roleLevel, "0", "0", "法师");
    }

    @Override
    @Deprecated
    public void submitPayLegacy(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel) {
        // Adds the fixed default profession and takes the level-up route.
        submitPayExtended(context, serverId, serverName, roleId, roleName, roleLevel, roleOtherLevel, vipLevel, "法师");
    }

    @Override
    @Deprecated
    public void submitPayExtended(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel, String roleCareer) {
        // Same parsing rules as submitRoleDataExtended, but the result goes to setRoleData.
        int level = Integer.parseInt(roleLevel);
        int otherLevel = Integer.parseInt(roleOtherLevel);
        int vip = Integer.parseInt(vipLevel);
        setRoleData(context, new PayRequest(serverId, serverName, roleId, roleName, level, otherLevel, vip, roleCareer));
    }

    @Override
    @Deprecated
    public void setServerId(Context context, String serverId) {
        // The server id alone is reported as an enter-server event through reportEventExtended and
        // setPayOrder.
        reportEventExtended(context, serverId, "无", "0", "无", "0", "0", "0", "法师");
    }

    @Override
    @Deprecated
    public void reportLevelUp(Context context, String serverId, String roleId) {
        // Enter-server event with server and role ids, filled with placeholder values.
        reportEventExtended(context, serverId, "无", roleId, "无", "0", "0", "0", "法师");
    }

    @Override
    @Deprecated
    public void reportEvent(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel) {
        // Adds the fixed default profession and takes the enter-server route.
        reportEventExtended(context, serverId, serverName, roleId, roleName, roleLevel, roleOtherLevel, vipLevel, "法师");
    }

    @Override
    @Deprecated
    public void reportEventExtended(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel, String profession) {
        // Parses the levels the same way, then hands the role to setPayOrder, which records entry
        // to a server.
        int level = Integer.parseInt(roleLevel);
        int otherLevel = Integer.parseInt(roleOtherLevel);
        int vip = Integer.parseInt(vipLevel);
        setPayOrder(context, new PayRequest(serverId, serverName, roleId, roleName, level, otherLevel, vip, profession));
    }


    // ========================= 暴露给CP调用的接口 end ======================//


    @Override
    public void setPayRequest(final Context context, final PayRequest roleInfo) {
        // A null role is logged and ignored, and RoleInfoHolder keeps its previous value.
        if (roleInfo == null) {
            Logger.e("createRoleEvent roleInfo = null");
            return;
        }
        // Every accepted role becomes the current role and is tracked as created. Server reports
        // and online-time timers run only for roles not flagged as coming from H5.
        RoleInfoHolder.setRoleInfo(roleInfo);
        TrackingManager.getInstance().onCreateRole(roleInfo);
        if (!roleInfo.isFromH5()) {
            ReportManager.getInstance().reportCreateRole(context, roleInfo.getServerId(),
                    roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(),
                    String.valueOf(roleInfo.getRoleLevel()), String.valueOf(roleInfo.getRoleOtherLevel()), String.valueOf(roleInfo.getVipLevel()));
            // Online-time reports fire at 5*60*1000 = 300000 ms and 30*60*1000 = 1800000 ms after
            // creation. Each runnable captures this context and role.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReportManager.getInstance().reportOnlineTime(context, roleInfo.getServerId(),
                            roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(), "five");
                }
            }, 5 * 60 * 1000);

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReportManager.getInstance().reportOnlineTime(context, roleInfo.getServerId(),
                            roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(), "thirty");
                }
            }, 30 * 60 * 1000);
            // 每分钟记录一次在线分钟数和时间戳
            try {
                if (DeviceUtils.shouldRecordPlayTime(context)) {
                    // First fires one minute in, then every minute, saving "minutes:timestamp",
                    // for example "3:" plus the current epoch millis. On the 36th run the count
                    // passes 35 and the timer from TimerHolder is cancelled, which also drops any
                    // other task scheduled on it.
                    TimerHolder.getTimer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            playMinutes++;
                            if (playMinutes > 35) {
                                TimerHolder.getTimer().cancel();
                            } else {
                                String playTimeData = playMinutes + ":" + System.currentTimeMillis();
                                PrefsUtil.savePlayTime(ActivityLifecycleTracker.getApplication(), playTimeData);
                            }
                        }
                    }, 1 * 60 * 1000, 1 * 60 * 1000);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    @Override
    public void setRoleData(final Context context, final PayRequest roleInfo) {
        if (roleInfo == null) {
            Logger.e("createRoleEvent roleInfo = null");
            return;
        }
        RoleInfoHolder.setRoleInfo(roleInfo);
        TrackingManager.getInstance().onRoleUpgrade(roleInfo);
        if (!roleInfo.isFromH5()) {
            ReportManager.getInstance().reportRoleLevelUp(context, roleInfo.getServerId(), roleInfo.getServerName(), roleInfo.getRoleId(),
                    roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()), String.valueOf(roleInfo.getRoleOtherLevel()), String.valueOf(roleInfo.getVipLevel()));
        }
    }

    @Override
    public void setPayOrder(final Context context, final PayRequest roleInfo) {
        if (roleInfo == null) {
            Logger.e("createRoleEvent roleInfo = null");
            return;
        }
        RoleInfoHolder.setRoleInfo(roleInfo);
        TrackingManager.getInstance().onEnterGame(roleInfo);
        if (!roleInfo.isFromH5()) {
            ReportManager.getInstance().reportEnterServer(context, roleInfo.getServerId(),
                    roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(),
                    String.valueOf(roleInfo.getRoleLevel()), String.valueOf(roleInfo.getRoleOtherLevel()), String.valueOf(roleInfo.getVipLevel()));
        }
        if ("sswl".equals(AppConfig.getOpenPlatform(context))) {
            UserCenterManager.getInstance().fetchUserData(context, new TipListener() {
                @Override
                public void onSuccess(int state, int guideType, String jumpType, String jumpId, String tipText, String clickUrl) {
                    // Only updates the ball's state here; showing the ball is left to
                    // showUserCenter.
                    FloatBallManager.getInstance().updateState(state, guideType, jumpType, jumpId, tipText, clickUrl);
                }

                @Override
                public void onFail(int code, String errorMessage) {
                }
            });
            // The only place that checks for a missing handler. Without it, the live-room start is
            // skipped.
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity topActivity = ActivityLifecycleTracker.getTopActivity();
                        if (topActivity != null) {
                            LiveRoomManager.getInstance().onActivityStart(topActivity);
                        }
                    }
                }, 1000);
            }
            scheduleRoleTimers(context, roleInfo);
        }

    }

    /**
     * Restores the 5- and 30-minute reports from the saved "minutes:timestamp" when it is at most
     * ten minutes old. Example: "3:t" read at t plus 4 minutes posts "five" in 2 minutes and
     * "thirty" in 27; "12:t" posts only "thirty" in 18; 30 or more posts nothing.
     */
    private void scheduleRoleTimers(Context context, PayRequest roleInfo) {
        try {
            if (DeviceUtils.shouldRestorePlayTime(context)) {
                String playTimeData = PrefsUtil.getPlayTime(ActivityLifecycleTracker.getApplication());
                if (!TextUtils.isEmpty(playTimeData)) {
                    String[] split = playTimeData.split(":");
                    // Only a record with exactly two parts is used. Numbers that fail to parse
                    // throw, and the outer catch swallows the error.
                    if (split.length == 2) {
                        int playMinutes = Integer.parseInt(split[0]);
                        long startTime = Long.parseLong(split[1]);
                        long offset = System.currentTimeMillis() - startTime;
                        if (offset <= 10 * 60 * 1000) {// 记录不超过10分钟时接着补发剩余的时长上报
                            if (playMinutes < 5) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReportManager.getInstance().reportOnlineTime(context, roleInfo.getServerId(),
                                                roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(), "five");
                                    }
                                }, (5 - playMinutes) * 60 * 1000);
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReportManager.getInstance().reportOnlineTime(context, roleInfo.getServerId(),
                                                roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(), "thirty");
                                    }
                                }, (30 - playMinutes) * 60 * 1000);
                            } else if (playMinutes < 30) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReportManager.getInstance().reportOnlineTime(context, roleInfo.getServerId(),
                                                roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(), "thirty");
                                    }
                                }, (30 - playMinutes) * 60 * 1000);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public void onCreate(Activity activity, Bundle saveInstanceState) {
        // Forwards creation to tracking as a launch event. The other empty hooks are kept only to
        // satisfy the listener interface.
        TrackingManager.getInstance().onLaunchCreate(activity);
    }

    @Override
    public void onPostCreate(Activity activity, Bundle saveInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        TrackingManager.getInstance().onResume(activity);
        // Compares class names rather than instances, so a recreated copy of the parked screen
        // still resumes the request. Clearing the field stops it from repeating on each resume.
        if (pendingActivity != null && pendingActivity.get() != null) {
            String fClassName = pendingActivity.get().getComponentName().getClassName();
            if (!TextUtils.isEmpty(fClassName) && fClassName.equals(activity.getComponentName().getClassName())) {// 回到等待授权的页面时重新检查权限
                requestPhoneStatePermission(activity);
                pendingActivity = null;
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results go only to the float ball. Permission results are not handled here,
        // since PermissionConfig delivers them through its listener.
        FloatBallManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPause(Activity activity) {
        // Pause is forwarded to tracking to pair with the resume event.
        TrackingManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }


    /**
     * Returns the tracker registered by the latest initApplication call, or null if it has not
     * run.
     */
    public ActivityLifecycleTracker getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

}
