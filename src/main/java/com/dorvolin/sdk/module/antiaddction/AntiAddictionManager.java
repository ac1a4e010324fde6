/*
 * Runs the anti-addiction play-time cycle. startReporting reads two preference flags. If reporting
 * is enabled, it waits one second, asks the server for the remaining play time, passes the answer
 * to handlePlayTimeResult and then starts a timer that repeats the same request every
 * reportInterval minutes. handlePlayTimeResult either removes or updates the countdown float
 * window, and it can open the certification page (auth types 2 and 9) or show a remind dialog,
 * each gated by a shown flag until resetShownFlags clears the flags. The singleton keeps the
 * report timer, the four shown flags and a weak reference to the single current dialog.
 * cancelReportTimer stops the periodic requests.
 */
package com.dorvolin.sdk.module.antiaddction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.http.HttpRequestSender;
import com.dorvolin.sdk.http.ResponseListener;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.dialog.AntiAddictionDialog;
import com.dorvolin.sdk.module.antiaddction.floatwindow.PlayTimeFloatWindow;
import com.dorvolin.sdk.request.PlayTimeRequest;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.PlayTimeResponse;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能说明: 防沉迷管理类
 */
public class AntiAddictionManager {
    /** 单例对象 */
    private static volatile AntiAddictionManager instance;
    /** 实名类型：用户信息已完善 */
    public static final int VERIFY_STATE_COMPLETED = 0;
    /** 实名类型：未成年 */
    public static final int VERIFY_STATE_MINOR = 1;
    /** 实名类型：需要实名 */
    public static final int VERIFY_STATE_REQUIRED = 2;
    /** 实名类型：可试玩 */
    public static final int VERIFY_STATE_TRIAL = 9;
    /** 游戏时长上报定时器 */
    private Timer reportTimer;
    /** 是否已经显示提醒弹框 */
    private boolean remindShown = false;
    /** 是否已经显示到达游戏限制时长弹框 */
    private boolean limitShown = false;
    /** 游戏体验提醒弹框 */
    private boolean remindExperienceShown;
    /** 游戏体验限制弹框 */
    private boolean limitExperienceShown;
    /** 是否需要提醒 */
    private boolean experienceRemindEnabled;
    /** 防沉迷提示弹框 */
    private WeakReference<Dialog> dialogRef;

    //
    // ===========================================================================================
    // Construct
    // ===========================================================================================
    //

    /**
     * 构造方法
     */
    private AntiAddictionManager() {
    }

    /**
     * 单例获取
     *
     * @return AntiAddictionManager
     */
    public static AntiAddictionManager getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to any
        // thread that skips the synchronized block.
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    //
    // ===========================================================================================
    // Public Methods
    // ===========================================================================================
    //

    /**
     * 开始游戏时长上报
     *
     * @param context    上下文
     * @param reportType 游戏行为上报类型（-1：倒计时结束时）
     */
    public void startReporting(Context context, int reportType) {
        // 重置弹框提示状态
        resetShownFlags();
        // 开启上报时才上报
        SharedPreferences prefs = PrefsUtil.getPreferences(context);
        // This flag is cached for the openCertification calls in handlePlayTimeResult. It is read
        // before the is_report check, so it is refreshed even when reporting stays off.
        experienceRemindEnabled = prefs.getBoolean("show_game_experience_remind", false);
        // When is_report is false or absent, no request is sent and no timer is started.
        if (prefs.getBoolean("is_report", false)) {
            // 首次延迟一秒钟上报游戏时长
            final Handler handler = new Handler(Looper.getMainLooper());
            // The first request is posted to the main looper 1000 ms after this call, using the
            // context passed in.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 请求游戏时长
                    requestPlayTime(context, reportType, new LoginCallback() {
                        @Override
                        public void onSuccess(BaseResponse baseResp) {
                            // The cast holds because requestPlayTime hands onSuccess a
                            // PlayTimeResponse it built itself.
                            PlayTimeResponse response = (PlayTimeResponse) baseResp;
                            // 处理游戏时长
                            handlePlayTimeResult(response);
                            // 启动定时上报计时器
                            scheduleReport(reportType, response.getReportInterval());
                        }

                        // There is no retry here, and scheduleReport never runs on this path.
                        // Periodic reporting only begins after a later startReporting call
                        // succeeds.
                        @Override
                        public void onFailure(int code, String message) {
                            // 不需要处理
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * 开启定时上报计时器
     *
     * @param reportType     上报类型
     * @param reportInterval 上报间隔（分钟）
     */
    private void scheduleReport(final int reportType, int reportInterval) {
        // The interval is in minutes. A value of 0 or less only logs, and a timer started by an
        // earlier call keeps running.
        if (reportInterval > 0) {
            if (reportTimer != null) {
                // The old timer is cancelled first so that repeated startReporting calls never
                // leave two timers reporting at once.
                reportTimer.cancel();
            }
            // This is a daemon timer, so its thread does not keep the process alive on its own.
            reportTimer = new Timer(true);
            // The first run comes one interval after scheduling, then once per interval. For
            // example, an interval of 5 gives 5 * 1000 * 60 = 300000 ms for both the delay and the
            // period.
            reportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 获取栈顶Activity
                    Activity topActivity = ActivityLifecycleTracker.getTopActivity();
                    // 向服务端上报时长
                    if (null != topActivity && !topActivity.isFinishing()) {
                        // This runs on the timer thread and uses whichever activity is on top at
                        // that moment as the context. When no usable activity exists, that tick
                        // sends nothing and the next tick tries again.
                        requestPlayTime(topActivity, reportType, new LoginCallback() {
                            @Override
                            public void onSuccess(BaseResponse baseResp) {
                                PlayTimeResponse playtimeResp = (PlayTimeResponse) baseResp;
                                // 处理游戏时长上报结果
                                handlePlayTimeResult(playtimeResp);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // 不需要处理
                            }
                        });
                    }
                }
            }, reportInterval * 1000 * 60, reportInterval * 1000 * 60);
        } else {
            Logger.d("不开启时长上报");
        }
    }

    /**
     * 处理游戏时长返回结果
     * <p>游戏时长（-1：移除悬浮窗，0：强制登出， 其它：显示当前剩余时长）</p>
     * <p>实名认证（9：可试玩，2：需要实名，1：未成年，0：用户信息已完善）</p>
     */
    private void handlePlayTimeResult(PlayTimeResponse response) {
        // The top activity is looked up fresh because the activity that started reporting may be
        // gone by now.
        Activity topActivity = ActivityLifecycleTracker.getTopActivity();
        if (null != topActivity) {
            // At -1 only the float window is removed. The shown flags are left unchanged.
            if (response.getPlayTime() == -1) {
                // 清理悬浮窗
                PlayTimeFloatWindow.getInstance().dismissFloatView();
            } else {
                // 显示悬浮窗倒计时
                PlayTimeFloatWindow.getInstance().showCountdown(response.getPlayTime(), response.getAuthType());
                // For example, with remindTime 10: playTime 0 takes this forced branch, playTime 8
                // takes the reminder branch below, and playTime 25 only updates the countdown.
                // showCountdown never creates a window for 0, so here it just stores the values.
                if (response.getPlayTime() == 0) {
                    // 强制游戏下线
                    if (response.getAuthType() == 2 || response.getAuthType() == 9) {
                        // Auth types 2 and 9 get a forced certification page instead of a dialog.
                        // The flag is set even if openCertification returned early because the
                        // activity was unusable.
                        if (!limitExperienceShown) {
                            openCertification(topActivity, true, false, experienceRemindEnabled, response.getPlayTime(), response.getMessage());
                            limitExperienceShown = true;
                        }
                    } else {
                        // Other auth types get a dialog whose button logs the user out.
                        if (!limitShown) {
                            showRemindDialog(topActivity, response.getMessage(), true);
                            limitShown = true;
                        }
                    }
                } else if (response.getPlayTime() != -1
                        && response.getPlayTime() <= response.getRemindTime()) {
                    // 可玩时长不超过提醒时长时，提醒游戏剩余时长
                    if (response.getAuthType() == 2 || response.getAuthType() == 9) {
                        // The reminder opens certification without forcing. Because isLogin is
                        // false, CertificationActivity shows the experience page when
                        // experienceRemindEnabled is true.
                        if (!remindExperienceShown) {
                            openCertification(topActivity, false, false, experienceRemindEnabled, response.getPlayTime(), response.getMessage());
                            remindExperienceShown = true;
                        }
                    } else {
                        // This dialog only closes, with no logout. remindShown and limitShown are
                        // separate, so one reminder and one limit dialog can both appear within
                        // one cycle.
                        if (!remindShown) {
                            showRemindDialog(topActivity, response.getMessage(), false);
                            remindShown = true;
                        }
                    }
                }
            }
        } else {
            // The result is dropped and no flag is set, so a later report can still show its
            // prompt.
            Logger.e("handleReportPlayTimeResult curActivity = null");
        }
    }

    //
    // ===========================================================================================
    // Access Http Request
    // ===========================================================================================
    //

    /**
     * 进行游戏时间上报
     */
    public void requestPlayTime(final Context context, int reportType, final LoginCallback callback) {
        // 请求游戏时长
        PlayTimeRequest request = new PlayTimeRequest(context, reportType);
        // No loading indicator or error toast is shown. Only onResponse is overridden, so the
        // callback hears only about responses that arrive.
        HttpRequestSender sender = new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                PlayTimeResponse playtimeResp = new PlayTimeResponse(response);
                // A state of 1 means success. Any other state goes to onFailure with the server's
                // error code and message. The callback is used without a null check.
                if (1 == playtimeResp.getState()) {
                    callback.onSuccess(playtimeResp);
                } else {
                    // 失败统一回调处理
                    callback.onFailure(playtimeResp.getErrorCode(), playtimeResp.getErrorMessage());
                }
            }
        }).withShowLoading(false).withShowErrorToast(false);
        // The request is sent asynchronously, so this method returns before either callback runs.
        sender.execute();
    }

    //
    // ===========================================================================================
    // Public And Util Methods
    // ===========================================================================================
    //

    /**
     * 显示防沉迷提醒弹框
     */
    public void showRemindDialog(Activity activity, String message, boolean isForceLogout) {
        // 如果弹框中的Activity有被销毁的可能，则使用栈顶的Activity重新创建弹框
        if (null == activity || activity.isFinishing()) {
            // If the given activity is null or finishing, the current top activity is used
            // instead.
            activity = ActivityLifecycleTracker.getTopActivity();
        }
        // 防沉迷管理类中只能存在一个弹框实例(如果存在一个就移除先前的再显示新的)
        if (dialogRef != null && dialogRef.get() != null) {
            // Only a dialog that is still showing is dismissed and cleared. A reference to a
            // hidden dialog stays in place until it is overwritten below.
            Dialog originDialog = dialogRef.get();
            if (originDialog.isShowing()) {
                originDialog.dismiss();
                dialogRef.clear();
            }
        }
        // 提示语为空的情况下不显示弹框
        if (!TextUtils.isEmpty(message)) {
            // 显示防沉迷提示弹框
            AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog(activity, message, isForceLogout);
            // With a null or empty message, the previous dialog is still closed but no new one
            // appears and dialogRef keeps its old value.
            antiAddictionDialog.show();
            // The field is cleared only if it still points at this dialog, so dismissing an older
            // dialog never drops the reference to a newer one.
            antiAddictionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 释放引用
                    if (dialogRef != null && dialogRef.get() == dialog) {
                        dialogRef.clear();
                        dialogRef = null;
                    }
                }
            });
            // A weak reference lets the singleton avoid holding the dialog, and the activity
            // behind it, in memory.
            dialogRef = new WeakReference<Dialog>(antiAddictionDialog);
        }
    }

    /**
     * 打开认证页面
     */
    public void openCertification(Activity activity, boolean isForceLogout, boolean isLogin,
                                  boolean isShowExperience, int playTime, String game_experience_msg) {
        // Activity不可用时不打开
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // The method returns silently; callers in this class still set their shown flag
            // afterwards.
            return;
        }
        // The extra keys are the constants that CertificationActivity.handleIntent reads back.
        Intent intent = new Intent(activity, CertificationActivity.class);
        //是否强制实名认证
        intent.putExtra(CertificationActivity.EXTRA_IS_FORCE, isForceLogout);
        //是否处于登录状态
        intent.putExtra(CertificationActivity.EXTRA_IS_LOGIN, isLogin);
        //游戏体验是否跳转到提示页面
        intent.putExtra(CertificationActivity.EXTRA_IS_SHOW_EXPERIENCE, isShowExperience);
        //告知游戏体验剩余时长
        intent.putExtra(CertificationActivity.EXTRA_PLAY_TIME, playTime);
        //游戏体验弹窗显示的文字
        intent.putExtra(CertificationActivity.EXTRA_GAME_EXPERIENCE_MSG, game_experience_msg);
        // The activity is started from the given activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }

    /**
     * 重置弹框提示状态
     */
    public void resetShownFlags() {
        // startReporting calls this at the start of each cycle, so every prompt can appear once
        // more per cycle.
        limitShown = false;
        remindShown = false;
        remindExperienceShown = false;
        limitExperienceShown = false;
    }

    /**
     * 注销防沉迷功能，取消定时上报任务
     */
    public void cancelReportTimer() {
        // This stops future report ticks only. A request already in flight still reaches
        // handlePlayTimeResult, and the float window is left as it is.
        if (reportTimer != null) {
            Logger.d("取消游戏时长上报定时器");
            reportTimer.cancel();
            reportTimer = null;
        }
    }
}
