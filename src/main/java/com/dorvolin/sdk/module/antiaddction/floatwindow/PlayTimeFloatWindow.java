/*
 * Keeps a draggable window that counts down the remaining play minutes over the top activity.
 * showCountdown stores the minutes and auth type, and it creates the window once when the
 * countdown preference is on and minutes are positive. A timer then decrements the minutes each
 * minute on the view's thread. When the count reaches zero, it asks the server once with report
 * type -1, opens forced certification if the server also says 0, and removes the window.
 * updatePlayTime refreshes the text and the verify link, and dismissFloatView removes the view and
 * stops the timer. Each drag step saves the position, which is restored on the next creation.
 */
package com.dorvolin.sdk.module.antiaddction.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.PlayTimeResponse;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能说明: 防沉迷可玩时长倒计时悬浮窗
 */
public class PlayTimeFloatWindow {
    /** 单例对象  */
    private static volatile PlayTimeFloatWindow instance;
    /** Application对象  */
    private Application application;

    /**  Window 管理 */
    private WindowManager mWindowManager;
    /** Window 布局Params */
    private WindowManager.LayoutParams layoutParams;
    /** 倒计时任务 */
    private Timer countdownTimer;
    /** 是否需要显示倒计时游戏体验 */
    private Boolean countdownEnabled;
    /** 屏幕宽高，用于处理拖动，防止view偏移屏幕外 */
    private int screenWidth, screenHeight;
    /** FloatView */
    private ViewGroup floatView;
    /** 时间显示TextView  */
    private TextView timeText;
    /** 认证显示TextView */
    private TextView verifyText;
    /** 认证类型（0：用户信息已完善, 1：未成年, 2：需要实名, 9：可试玩） */
    private int authType;
    /** 可玩时长（0：强制下线, -1：移除悬浮窗） */
    private int playTimeMinutes;

    //
    // ===========================================================================================
    // Construct
    // ===========================================================================================
    //

    /**
     * 构造方法
     */
    private PlayTimeFloatWindow() {
    }

    /**
     * 单例创建
     *
     * @return PlayTimeFloatWindow单例
     */
    public static PlayTimeFloatWindow getInstance() {
        // Double-checked locking on the class; volatile keeps the published instance consistent
        // across threads.
        if (instance == null) {
            synchronized (PlayTimeFloatWindow.class) {
                if (instance == null) {
                    instance = new PlayTimeFloatWindow();
                }
            }
        }
        return instance;
    }

    //
    // ===========================================================================================
    // Show And Dismiss Count Down Window
    // ===========================================================================================
    //

    /**
     * 显示倒计时.
     *
     * @param playTime 可玩时长.
     * @param authType 实名类型,0：用户信息已完善,1：未成年,2：需要实名,9：可试玩.
     */
    public void showCountdown(int playTime, int authType) {
        Logger.d("可试玩时长：" + playTime);
        // The values are stored before the activity check. If a window already exists, nothing
        // else runs, and the stored minutes show at the next tick after its decrement, so a server
        // value of 30 appears as 29.
        this.playTimeMinutes = playTime;
        this.authType = authType;
        final Activity topActivity = ActivityLifecycleTracker.getTopActivity();
        if (null == topActivity || topActivity.isFinishing()) {
            return;
        }
        // 读取是否显示倒计时
        if (countdownEnabled == null) {
            SharedPreferences prefs = PrefsUtil.getPreferences(topActivity);
            // The preference is read only while the field is null, so the first result stays for
            // the life of the singleton.
            countdownEnabled = prefs.getBoolean("show_game_experience_countdown", false);
        }
        // The floatView == null check makes sure only one window is ever attached. Zero or
        // negative minutes never create one.
        if (countdownEnabled && playTimeMinutes > 0 && floatView == null) {
            createFloatView(topActivity);
            // 设置初始化参数，styles跟window位置
            initLayoutParams(topActivity);
            Logger.d("显示倒计时：" + topActivity.getComponentName().getClassName());
            // 获取WindowManager.
            mWindowManager = topActivity.getWindowManager();
            // 显示FloatWindow.
            mWindowManager.addView(floatView, layoutParams);
            // 设置拖动
            setupDrag();
            // The countdown starts only after the view is attached, because each tick posts to
            // floatView.
            startCountdown();
        }
    }

    /**
     * 启动倒计时，每分钟递减一次.
     */
    private void startCountdown() {
        // Any earlier timer is cancelled so that only one timer decrements the shared minutes.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Unlike the manager's report timer, this Timer is not a daemon.
        countdownTimer = new Timer();
        // The first tick comes after 60 s, then one every 60 s. The work is posted to floatView so
        // it runs with the view.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                floatView.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, starting from 3, the ticks show 2 and then 1, and the third
                        // tick reaches 0 and takes the else branch.
                        playTimeMinutes--;
                        if (playTimeMinutes > 0) {
                            updatePlayTime(playTimeMinutes, authType);
                        } else {
                            // 获取栈顶Activity
                            final Activity topActivity = ActivityLifecycleTracker.getTopActivity();
                            // 向服务端上报时长
                            if (null != topActivity && !topActivity.isFinishing()) {
                                // Report type -1 marks the request as sent when the client
                                // countdown ends.
                                AntiAddictionManager.getInstance().requestPlayTime(topActivity, -1, new LoginCallback() {
                                    @Override
                                    public void onSuccess(BaseResponse baseResp) {
                                        PlayTimeResponse response = (PlayTimeResponse) baseResp;
                                        // Certification opens only if the server agrees that no
                                        // time is left. Otherwise the mismatch is only logged.
                                        if (response.getPlayTime() == 0) {
                                            SharedPreferences prefs = PrefsUtil.getPreferences(topActivity);
                                            boolean isExperience = prefs.getBoolean("show_game_experience_remind", false);
                                            // 倒计时结束，打开认证页面
                                            AntiAddictionManager.getInstance().openCertification(topActivity, true, false, isExperience, response.getPlayTime(), response.getMessage());
                                        } else {
                                            Logger.w("客户端倒计时结束，服务端倒计时剩余：" + response.getPlayTime());
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {}
                                });
                            }
                            // 移除悬浮窗倒计时
                            dismissFloatView();
                        }
                    }
                });
            }
        }, 60000L, 60000L);
    }

    /**
     * 移除悬浮窗
     */
    public void dismissFloatView() {
        // 隐藏FloatWindow.
        if (floatView != null && floatView.getParent() != null) {
            // Removal is synchronous, and clearing floatView lets the next showCountdown build a
            // fresh window. A view that is not attached keeps its reference.
            mWindowManager.removeViewImmediate(floatView);
            floatView = null;
        }
        // The manager reference is cleared even when no view was attached.
        mWindowManager = null;

        // 取消定时任务
        if (countdownTimer != null) {
            // After this, no further ticks are scheduled.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    //
    // ===========================================================================================
    // Create FloatingWindow And Update InitLayoutParams
    // ===========================================================================================
    //

    /**
     * FloatWindows显示的View容器.
     *
     * @param activity
     */
    private void createFloatView(final Activity activity) {
        // The layout is inflated without a parent; sizing comes from layoutParams when the view is
        // added.
        floatView = (ViewGroup) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "com_dorvolin_float_game_experience"), null);
        timeText = floatView.findViewById(ResourceUtil.getId(activity, "tv_time"));
        verifyText = floatView.findViewById(ResourceUtil.getId(activity, "tv_verify"));
        // The view is measured once here because the drag limits use its measured size.
        floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 设置初始剩余可玩时长
        updatePlayTime(playTimeMinutes, authType);
        // The link text comes from a string resource, wrapped in <u> to underline it.
        Spanned spanned = Html.fromHtml("<u>" + ResourceUtil.getString(activity, "com_dorvolin_verify_idcard") + "</u>");
        verifyText.setText(spanned);
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CertificationActivity.class);
                SharedPreferences preferences = PrefsUtil.getPreferences(activity);
                // Force mode comes from the stored login_force_verified flag. Because login and
                // experience are both false, CertificationActivity goes straight to the
                // certification fragment.
                boolean forceVerified = preferences.getBoolean("login_force_verified", false);
                intent.putExtra(CertificationActivity.EXTRA_IS_FORCE, forceVerified);
                intent.putExtra(CertificationActivity.EXTRA_IS_LOGIN, false);
                intent.putExtra(CertificationActivity.EXTRA_IS_SHOW_EXPERIENCE, false);
                // This sends the minutes left at the moment of the click, not the value at
                // creation.
                intent.putExtra(CertificationActivity.EXTRA_PLAY_TIME, playTimeMinutes);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 更新可玩时长.
     *
     * @param playTimeMinutes 目前可玩时长.
     * @param authType        认证类型（0：用户信息已完善, 1：未成年, 2：需要实名, 9：可试玩）
     */
    public void updatePlayTime(int playTimeMinutes, int authType) {
        // Without a window nothing is stored; showCountdown keeps its own copy of the values.
        if (floatView != null) {
            //重置最新可玩时长和认证类型
            this.playTimeMinutes = playTimeMinutes;
            this.authType = authType;

            // -1 from the server removes the window right away.
            if (playTimeMinutes == -1) {
                // 清理悬浮窗
                dismissFloatView();
            } else {
                // At 0 the old text stays until the window is removed.
                if (playTimeMinutes > 0) {
                    String timeHtml = "可玩时长：<font color='red'><b>" + playTimeMinutes + "</b></font>分钟";
                    timeText.setText(Html.fromHtml(timeHtml));
                }
                // 用户实名类型
                if (authType == 9 || authType == 2) {
                    // The verify link shows only for auth types 9 and 2.
                    verifyText.setVisibility(View.VISIBLE);
                } else {
                    verifyText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 初始化LayoutParams内容.
     *
     * @param activity
     */
    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        // A sub-window type, added through the activity's window manager, so the window sits on
        // that activity.
        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes focus, so key input stays with the game.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With a top-left gravity, x and y are offsets from the screen corner, which matches the
        // clamping in setupDrag.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        application = activity.getApplication();
        // 读取上次保存的悬浮窗位置
        SparseArray<Integer> array = PrefsUtil.getFloatPosition(application);
        // The saved position is read as x in the first key and y as that key's value; a first key
        // of -1 means no saved position. For example, a saved (120, 400) places the window at x
        // 120, y 400.
        if (array.keyAt(0) != -1) {
            layoutParams.x = array.keyAt(0);
            layoutParams.y = array.get(layoutParams.x);
        } else {
            layoutParams.x = 0;
            layoutParams.y = 0;
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 获取屏幕大小
        screenWidth = DimenUtil.getScreenWidth(activity);
        screenHeight = DimenUtil.getScreenHeight(activity);
        // 获取窗口可见区域
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getGlobalVisibleRect(frame);
    }

    /**
     * 设置拖动.
     */
    private void setupDrag() {
        // Dragging moves the whole window by updating layoutParams rather than moving the view
        // inside it.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private int lastX;
            private int lastY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used so that moving the window does not shift
                        // the reference point.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // For example, x 100 plus a 30 px move gives 130. It is then clamped to
                        // between 0 and screenWidth minus the view width, which is 880 for a 1080
                        // px screen and a 200 px view.
                        layoutParams.x += dx;
                        layoutParams.y += dy;
                        // 防止坐标偏离屏幕时导致控件显示不完全
                        layoutParams.x = layoutParams.x < 0 ? 0 : layoutParams.x;
                        layoutParams.x = layoutParams.x > screenWidth - floatView.getMeasuredWidth() ? screenWidth - floatView.getMeasuredWidth() : layoutParams.x;
                        layoutParams.y = layoutParams.y < 0 ? 0 : layoutParams.y;
                        layoutParams.y = layoutParams.y > screenHeight - floatView.getMeasuredHeight() ? screenHeight - floatView.getMeasuredHeight() : layoutParams.y;
                        // The last point is reset to the current one so each move adds only the
                        // new delta.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        mWindowManager.updateViewLayout(floatView, layoutParams);
                        // The position is saved on every move event, so the next window opens
                        // where this one stopped.
                        PrefsUtil.saveFloatPosition(application, layoutParams.x, layoutParams.y);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch event this listener receives.
                return true;
            }
        });
    }
}
