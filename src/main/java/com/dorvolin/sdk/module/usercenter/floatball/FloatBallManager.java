/*
 * Shows a draggable floating ball in the current top activity's window, keeps it snapped to one
 * screen edge, tucks it half off that edge after 3 s without a touch, and opens a sized web popup
 * when it is tapped. showFloatBall inflates the ball, derives its size and position from the decor
 * view and the saved position, adds it through the activity's WindowManager and installs the touch
 * handling. updateState, called by other code or after the popup closes, then shows a red point, a
 * text tip or a bouncing finger placed beside the ball. The singleton's fields are shared by all
 * these paths: mFloatBallParams is moved by dragging, snapping and the tuck and expand animators,
 * and mEdgeSide decides where hints go and which way the ball tucks. showFloatBall must run before
 * updateState can show a hint, because the hint code uses the activity, window manager and ball
 * parameters it sets; destroyFloatBall removes the windows and clears the hint state.
 */
package com.dorvolin.sdk.module.usercenter.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback.TipListener;
import com.dorvolin.sdk.jsbridge.WebJsBridge;
import com.dorvolin.sdk.callback.WebViewCallback2;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.usercenter.UserCenterManager;
import com.dorvolin.sdk.util.ConfigHelper;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.KeyboardHelper;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.NotchUtil;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.thirdparty.CloudGame;
import com.dorvolin.sdk.util.ViewUtil;
import com.dorvolin.sdk.widget.dialog.DismissAwarePopup;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

import java.lang.ref.WeakReference;

/**
 * 个人中心悬浮球管理器
 */
public class FloatBallManager {
    /**
     * Edge codes, used both for the configured location and for the edge the ball currently sits
     * on. LEFT and RIGHT form one pair and TOP and BOTTOM the other: a configured LEFT or RIGHT
     * makes a drag release snap horizontally, and any other value makes it snap vertically.
     */
    public static final int LOCATION_LEFT = 0;
    public static final int LOCATION_RIGHT = 1;
    public static final int LOCATION_TOP = 2;
    public static final int LOCATION_BOTTOM = 3;
    /**
     * 显示的位置
     */
    private static int mShowLocation = LOCATION_LEFT;
    /**
     * Fraction of the free length along the configured edge used by setDefaultPosition. For
     * example, with a 1080 px tall screen and a 135 px ball on the left edge, y = (1080 - 135) *
     * 0.3 = 283.
     */
    private static float mRate = 0.3f;

    /**
     * Read only when the ball is inflated, so setLogoUrl has to come before showFloatBall to take
     * effect. When it is empty, the logo drawn by the layout is left as it is.
     */
    private String mLogoUrl;

    /**
     * Set by showWebView from the orientation just before it picks the popup's animation style.
     */
    private boolean mUseLeftAnim = true;
    /**
     * Edge the ball is snapped to right now. Each showFloatBall resets it to mShowLocation,
     * initFloatBallParams may replace it from a saved position, and each drag release updates it.
     * It decides the tuck direction and the placement and icon of the tip and finger.
     */
    private int mEdgeSide =LOCATION_LEFT;

    /**
     * Both values are static, so they are shared by every use of the class. The location is copied
     * into mEdgeSide on the next showFloatBall, and it is read directly by setDefaultPosition and
     * by the drag-release snapping.
     */
    public void setShowLocation(int location, float rate) {
        mShowLocation = location;
        mRate = rate;
    }

    /**
     * Enables the forced finger hint shown when there is no red point and no ball touch has been
     * recorded yet. It also decides whether touching the ball records that touch.
     */
    public void setFingerEnabled(boolean fingerEnabled) {
        mFingerEnabled = fingerEnabled;
    }

    /**
     * Static. It is read when the ball, tip and finger window parameters are built and when the
     * popup is created, so a change affects only windows built after it.
     */
    public void setGameAdapteCutout(boolean gameAdapteCutout) {
        Logger.info("setGameAdapteCutout ："+gameAdapteCutout);
        mGameAdapteCutout = gameAdapteCutout;
    }

    public void setLogoUrl(String mLogoUrl) {
        this.mLogoUrl = mLogoUrl;
    }

    /**
     * Used by showWebView to decide whether a landscape popup on a notched device is shifted
     * sideways.
     */
    public boolean isGameAdapteCutout() {
        return mGameAdapteCutout;
    }

    private boolean mFingerEnabled = false;

    /**
     * Double-checked locking on the volatile field below lazily creates the one shared manager;
     * the second null check stops two racing threads from each building an instance.
     */
    public static FloatBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Taken from the activity in showFloatBall and shared by the ball, tip and finger windows.
     * destroyFloatBall nulls it, and the popup's dismiss listener then no longer re-adds the ball.
     */
    private WindowManager mWindowManager;
    private volatile static FloatBallManager instance;
    private DismissAwarePopup mWebPopup;
    private WebkitWebView mWebView;
    /**
     * Held weakly so the manager does not keep the activity reachable after it goes away;
     * showWebView checks for null and for isFinishing before using it.
     */
    private WeakReference<Activity> mActivityRef;
    private Application mApplication;
    /**
     * Whether dismissing the popup puts the ball back. showFloatBall resets it to true, and the
     * page's close callback overwrites it with its need2float argument.
     */
    private boolean mRestoreOnDismiss = true;
    /**
     * Auto-tuck timer. Both are created in setupTouchListener on the calling thread's looper and
     * cleared by showFloatBall and destroyFloatBall.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * The single record of the ball's window position and size. Dragging, snapping and the tuck
     * and expand animators all write it, and the tip and finger placement read it.
     */
    private WindowManager.LayoutParams mFloatBallParams;
    private int mStatusBarHeight;
    private ViewGroup mFloatBallView;
    private ImageView mRedPointView;
    private LinearLayout mTipLayout;
    private WindowManager.LayoutParams mTipLayoutParams;
    /**
     * Set true when the tuck animation starts and false when the expand animation starts, not when
     * they finish.
     */
    private boolean mIsTucked = false;//是否处于收起状态
    private int mScreenWidth;//屏幕宽度
    private int mScreenHeight;//屏幕高度
    /**
     * Set false on touch-down and true on touch-up. At the end of the expand animation it tells
     * whether the page may be opened.
     */
    private boolean mReleased;//是否已松手
    /**
     * A value of 1 shows the finger with the red point and lets showWebView append the jump
     * parameters to the page URL.
     */
    private int mGuideType;
    private String mJumpType;
    private String mJumpId;
    private String mTipText;
    private String mClickUrl;
    /**
     * True when touch-down found the ball already expanded, so a tap opens the page on release
     * instead of waiting for the expand animation.
     */
    private boolean mPendingOpen;
    private ImageView mFingerView;
    private ImageView mLogoView;
    private WindowManager.LayoutParams mFingerParams;
    private AnimatorSet mFingerAnimatorSet;
    /**
     * Set when the user touches the ball while a tip or finger is showing. After that no tip or
     * finger is shown until destroyFloatBall clears the flag.
     */
    private boolean mSuppressed = false;
    private static boolean mGameAdapteCutout = false;

    private FloatBallManager() {
    }


    /**
     * Needs a top activity; without one it logs and returns. It first cancels any pending tuck and
     * detaches the previous ball from the window manager it was added to, then builds a fresh view
     * and parameters for the current activity. Errors in both stages are logged and not thrown.
     */
    public void showFloatBall() {
        Activity act = ActivityLifecycleTracker.getTopActivity();
        if (null == act) {
            Logger.error("showUserCenter error : act == null || act.isFinishing()");
            return;
        }
        mActivityRef = new WeakReference<>(act);
        mApplication = act.getApplication();
        mRestoreOnDismiss = true;
        // Starting edge for this show; initFloatBallParams may move it to the half of the screen
        // where a saved position lies.
        mEdgeSide = mShowLocation;
        try {
            // Cancels the old timer so it cannot tuck a view that is about to be replaced.
            if (mHandler != null && mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mHandler = null;
                mRunnable = null;
            }

            // Removes the old view while the old manager reference is still held; once the fields
            // below are overwritten, nothing would refer to a view left on screen.
            if (mWindowManager != null && mFloatBallView != null) {
                if (mFloatBallView.getParent() != null) {
                    if (mLogoView.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) mLogoView.getDrawable()).stop();
                    }
                    mWindowManager.removeView(mFloatBallView);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            // Parameters are built before mWindowManager is replaced and the view is added.
            // setupTouchListener runs last, so its 3 s tuck timer starts only after the view is
            // attached.
            initFloatBallView(act);
            initFloatBallParams(act);
            mWindowManager = act.getWindowManager();
            mWindowManager.addView(mFloatBallView, mFloatBallParams);
            Logger.info("显示悬浮窗：" + act);
            setupTouchListener();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.warn("显示悬浮球异常:" + throwable.getMessage());
        }

    }

    /**
     * 更新红点及指引状态
     *
     * @param state 大于0时显示红点
     */
    public void updateState(int state, int guideType, String jumpType, String jumpId, String tipText, String clickUrl) {
        // The red point view exists only after a showFloatBall, so before that only the guide
        // fields are stored.
        if (null != mRedPointView) {
            if (state > 0) {
                mRedPointView.setVisibility(View.VISIBLE);
            } else {
                mRedPointView.setVisibility(View.GONE);
            }
        }
        mGuideType = guideType;
        mJumpType = jumpType;
        mJumpId = jumpId;
        mTipText = tipText;
        mClickUrl = clickUrl;
        // With a red point, a non-empty tip text shows the text tip; otherwise the finger shows
        // only when mGuideType is 1. For example, state 2 with empty text and guideType 0 shows
        // nothing beyond the red point.
        if (state > 0) {//显示红点
            if (TextUtils.isEmpty(mTipText)) {
                showFinger(false);
            } else {
                showTip(mTipText);
            }

        } else if (mFingerEnabled && !PrefsUtil.isClickFloat(ActivityLifecycleTracker.getTopActivity())) {//隐藏红点
            showFinger(true);
        }
    }

    /**
     * Adds the text bubble as its own window beside the ball. It does nothing once a touch has
     * suppressed hints.
     */
    private void showTip(String text) {
        try {
            if (mSuppressed) {
                return;
            }

            // The text is set only when the layout is first inflated. Touch-down and
            // destroyFloatBall null mTipLayout so the next tip inflates again with new text.
            // mTipLayoutParams is kept until destroyFloatBall, so the tip's position is not
            // recomputed before then.
            if (mTipLayout == null) {
                mTipLayout = (LinearLayout) LayoutInflater.from(mActivityRef.
                        get()).inflate(ResourceUtil.getLayoutId(mActivityRef.get(), "com_dorvolin_floatball_tip"), null);
                TextView textView = mTipLayout.findViewById(ResourceUtil.getViewId(mActivityRef.get(), "tv_describe"));
                textView.setText(text);
            }

            if (mTipLayoutParams == null) {
                initTipLayoutParams();
            }

            // WindowManager refuses a view that is already added, so the bubble is added only
            // while it has no parent.
            if (mTipLayout.getParent() == null) {
                mWindowManager.addView(mTipLayout, mTipLayoutParams);
            }
        } catch (Throwable throwable) {
            Logger.error("显示悬浮球提示文案异常");
            throwable.printStackTrace();
        }
    }

    /**
     * Builds the tip window as a 103 x 38 dp box centred vertically on the ball and placed on the
     * side away from its edge. At density 3 (309 x 114 px), a ball at x 0, y 300 and 135 px gives
     * x = 135, y = 300 + (135 - 114) / 2 = 310.
     */
    private void initTipLayoutParams() {
        mTipLayoutParams = new WindowManager.LayoutParams();
        // Same window type value as the finger window in initFingerParams.
        mTipLayoutParams.type = 1998;
        mTipLayoutParams.format = PixelFormat.RGBA_8888;
        mTipLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        /** 这里追加全屏显示到刘海屏区域 **/
        if (mGameAdapteCutout) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the bubble reach the windows behind it,
            // and FLAG_NOT_FOCUSABLE keeps key input with the game window.
            mTipLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            mTipLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        mTipLayoutParams.height = DimenUtil.dpToPx(mActivityRef.get(), 38);
        mTipLayoutParams.width = DimenUtil.dpToPx(mActivityRef.get(), 103);
        switch (mEdgeSide) {
            case LOCATION_LEFT:
                mTipLayoutParams.x = mFloatBallParams.x + mFloatBallParams.width;
                mTipLayoutParams.y = mFloatBallParams.y + (mFloatBallParams.height - mTipLayoutParams.height) / 2;
                break;
            case LOCATION_RIGHT:
                mTipLayoutParams.x = mFloatBallParams.x - mTipLayoutParams.width;
                mTipLayoutParams.y = mFloatBallParams.y + (mFloatBallParams.height - mTipLayoutParams.height) / 2;
                break;
            case LOCATION_TOP:
            case LOCATION_BOTTOM:
                // For top and bottom edges the bubble goes to the right of the ball unless that
                // would cross the right screen edge. On a 2340 px screen, a ball at x 2000 and 135
                // px wide gives 2135 >= 2340 - 309, so x = 2000 - 309 = 1691.
                int fingerOriginalX = mFloatBallParams.x + mFloatBallParams.width;

                if (fingerOriginalX >= mScreenWidth - mTipLayoutParams.width) {
                    mTipLayoutParams.x = mFloatBallParams.x - mTipLayoutParams.width;
                } else {
                    mTipLayoutParams.x = fingerOriginalX;
                }
                mTipLayoutParams.y = mFloatBallParams.y + (mFloatBallParams.height - mTipLayoutParams.height) / 2;
                break;
            // An unknown edge leaves the tip at x 0, y 0.
            default:
                Logger.error("无法识别mShowLocation = " + mShowLocation);
                break;
        }

    }

    /**
     * Shows the animated finger hint when mGuideType is 1 or when isForce is set, and it is
     * skipped once hints are suppressed. The view is reused between calls, but its icon is set
     * again each time to the right-hand variant for the right and bottom edges.
     */
    private void showFinger(boolean isForce) {
        try {
            if (mSuppressed) {
                return;
            }

            if (mGuideType == 1 || isForce) {//指引类型为1或强制时显示指引
                if (mFingerView == null) {
                    mFingerView = new ImageView(mActivityRef.get());
                }

                String fingerIcon = "com_dorvolin_icon_finger";
                if (mEdgeSide == LOCATION_RIGHT || mEdgeSide == LOCATION_BOTTOM) {
                    fingerIcon = "com_dorvolin_icon_finger_right";
                }
                mFingerView.setImageResource(ResourceUtil.getDrawableId(mActivityRef.get(), fingerIcon));
                // The position is computed only once until destroyFloatBall clears it, so it
                // matches the ball position at the time of the first hint.
                if (mFingerParams == null) {
                    initFingerParams(mActivityRef.get());
                }
                // The bounce animation starts only when the view is newly added, so repeated calls
                // do not stack several endless animators on the same view.
                if (mFingerView.getParent() == null) {
                    mWindowManager.addView(mFingerView, mFingerParams);
                    animateFinger(mFingerView);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.error("显示悬浮窗指引异常:" + throwable.getMessage());
        }
    }

    /**
     * Inflates the ball layout and measures it with no constraints. animateHide uses that measured
     * size as the tuck distance for the left and top edges.
     */
    private void initFloatBallView(Activity act) {
        mFloatBallView = (ViewGroup) LayoutInflater.from(act).inflate(ResourceUtil.getLayoutId(act, "com_dorvolin_float_ball"), null);
        mLogoView = mFloatBallView.findViewById(ResourceUtil.getViewId(act, "iv_logo"));
        mRedPointView = mFloatBallView.findViewById(ResourceUtil.getViewId(act, "iv_red_point"));
        mFloatBallView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The local logo is used both while the remote image loads and when it fails.
        if (!TextUtils.isEmpty(mLogoUrl)) {
            Glide.with(act)
                    .load(mLogoUrl)
                    .placeholder(ResourceUtil.getDrawableId(act, "com_dorvolin_float_icon_logo"))
                    .error(ResourceUtil.getDrawableId(act, "com_dorvolin_float_icon_logo"))
                    .into(mLogoView);
        }
    }

    /**
     * Builds the ball's window parameters as a sub-window of the activity, anchored top-left so x
     * and y are screen offsets. The size is one eighth of the shorter side of the decor view's
     * visible area: 1080 x 2340 gives 135 px.
     */
    private void initFloatBallParams(Activity act) {
        mFloatBallParams = new WindowManager.LayoutParams();
        mFloatBallParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        mFloatBallParams.format = PixelFormat.RGBA_8888;
        /** 这里追加全屏显示到刘海屏区域 **/
        if (mGameAdapteCutout) {
            mFloatBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            mFloatBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        mFloatBallParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The screen size comes from the decor view's visible rectangle, and the drag limits,
        // snapping and popup sizing all use it.
        Rect rectangle = new Rect();
        Window window = act.getWindow();
        View targetView = window.getDecorView();
        targetView.getGlobalVisibleRect(rectangle);
        mScreenWidth = rectangle.right - rectangle.left;
        mScreenHeight = rectangle.bottom - rectangle.top;
        Logger.info("floatball w = " + (rectangle.right - rectangle.left) + " ,h =  " + (rectangle.bottom - rectangle.top));
        if (mScreenWidth < mScreenHeight) {
            mFloatBallParams.width = mScreenWidth / 8;
            mFloatBallParams.height = mScreenWidth / 8;
        } else {
            mFloatBallParams.width = mScreenHeight / 8;
            mFloatBallParams.height = mScreenHeight / 8;
        }
        // Stored for the sideways notch offset that showWebView applies to a landscape popup.
        mStatusBarHeight = getStatusBarHeight(act);
        SparseArray<Integer> position = PrefsUtil.getFloatBallPosition(mApplication);
        // The saved position is read as key x with value y; a key of -1 at index 0 means nothing
        // was saved, and the default position is used.
        if (position.keyAt(0) != -1) {
            mFloatBallParams.x = position.keyAt(0);
            mFloatBallParams.y = position.get(mFloatBallParams.x);
            // A saved point outside the current screen, such as x 2000 on a 1080 px wide screen,
            // is dropped in favour of the default position.
            if (mFloatBallParams.x < 0 || mFloatBallParams.x > mScreenWidth || mFloatBallParams.y < 0
                    || mFloatBallParams.y > mScreenHeight) {
                setDefaultPosition();
            } else {
                //重新计算x，y轴方向
                if (mShowLocation == LOCATION_LEFT || mShowLocation == LOCATION_RIGHT) {
                    if (mFloatBallParams.x < mScreenWidth / 2) {
                        mEdgeSide = LOCATION_LEFT;
                    } else {
                        mEdgeSide = LOCATION_RIGHT;
                    }
                } else {
                    if (mFloatBallParams.y < mScreenHeight / 2) {
                        mEdgeSide = LOCATION_TOP;
                    } else {
                        mEdgeSide = LOCATION_BOTTOM;
                    }
                }
            }
        } else {
            setDefaultPosition();
        }
    }

    /**
     * Places the ball flush on the configured edge at mRate along it; see mRate for a worked
     * value. An unknown location leaves x and y unchanged.
     */
    private void setDefaultPosition() {
        int maxYDiff = mScreenHeight - mFloatBallParams.height;
        int maxXDiff = mScreenWidth - mFloatBallParams.width;
        switch (mShowLocation) {
            case LOCATION_LEFT:
                mFloatBallParams.x = 0;
                mFloatBallParams.y = (int) (maxYDiff * mRate);
                break;
            case LOCATION_RIGHT:
                mFloatBallParams.x = mScreenWidth - mFloatBallParams.width;
                mFloatBallParams.y = (int) (maxYDiff * mRate);
                break;
            case LOCATION_TOP:
                mFloatBallParams.x = (int) (maxXDiff * mRate);
                mFloatBallParams.y = 0;
                break;
            case LOCATION_BOTTOM:
                mFloatBallParams.x = (int) (maxXDiff * mRate);
                mFloatBallParams.y = mScreenHeight - mFloatBallParams.height;
                break;
            default:
                Logger.error("无法识别mShowLocation = " + mShowLocation);
                break;
        }
    }

    /**
     * Builds the finger window at one seventh of the shorter screen side, just larger than the
     * ball's eighth, placed beside the ball away from its edge. It must run after mFingerView is
     * created, because the top and bottom cases rotate that view by 90 degrees.
     */
    private void initFingerParams(Activity act) {
        mFingerParams = new WindowManager.LayoutParams();
        mFingerParams.type = 1998;
        mFingerParams.format = PixelFormat.RGBA_8888;
        mFingerParams.gravity = Gravity.LEFT | Gravity.TOP;
        /** 这里追加全屏显示到刘海屏区域 **/
        if (mGameAdapteCutout) {
            mFingerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            mFingerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        if (mScreenWidth < mScreenHeight) {
            mFingerParams.width = mScreenWidth / 7;
            mFingerParams.height = mScreenWidth / 7;
        } else {
            mFingerParams.width = mScreenHeight / 7;
            mFingerParams.height = mScreenHeight / 7;
        }
        switch (mEdgeSide) {
            case LOCATION_LEFT:
                mFingerParams.x = mFloatBallParams.x + mFloatBallParams.width;
                mFingerParams.y = mFloatBallParams.y;
                break;
            case LOCATION_RIGHT:
                mFingerParams.x = mFloatBallParams.x - mFingerParams.width;
                mFingerParams.y = mFloatBallParams.y;
                break;
            case LOCATION_TOP:
                mFingerView.setRotation(90);
                mFingerParams.x = mFloatBallParams.x;
                mFingerParams.y = mFloatBallParams.y + mFloatBallParams.height;
                break;
            // For the bottom edge the finger is raised by the ball's height, not its own, so on
            // 1080 x 2340 a ball at y 2205 puts the finger at y 2070.
            case LOCATION_BOTTOM:
                mFingerView.setRotation(90);
                mFingerParams.x = mFloatBallParams.x;
                mFingerParams.y = mFloatBallParams.y - mFloatBallParams.height;
                break;
            default:
                Logger.error("无法识别mShowLocation = " + mShowLocation);
                break;
        }
    }

    /**
     * Installs the auto-tuck timer and the drag and tap handling. The timer tucks the ball only
     * while neither the finger nor the tip window is attached, so a visible hint keeps the ball
     * out.
     */
    private void setupTouchListener() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if ((mFingerView == null || mFingerView.getParent() == null) &&
                        (mTipLayout == null || mTipLayout.getParent() == null)) {
                    animateHide(mFloatBallView);
                }

            }
        };
        // First tuck comes 3 s after the ball is shown; touch-down cancels the timer and release
        // posts it again.
        mHandler.postDelayed(mRunnable, 3000);
        mFloatBallView.setOnTouchListener(new View.OnTouchListener() {
            // x and y hold the previous event's raw point for move deltas; startX and startY hold
            // the touch-down point for tap detection.
            private int x, y;
            private int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mFingerView != null && mFingerView.getParent() != null) {
                            if (mFingerAnimatorSet != null && mFingerAnimatorSet.isRunning()) {
                                mFingerAnimatorSet.cancel();
                            }
                            // Touching the ball removes the finger and stops its animation. The
                            // touch is recorded only when the finger feature is enabled, which
                            // stops the forced hint in updateState.
                            mWindowManager.removeView(mFingerView);
                            mSuppressed = true;
                            if (mFingerEnabled) {
                                PrefsUtil.saveClickFloat(mFloatBallView.getContext(),true);
                            }
                        }
                        if (mTipLayout != null && mTipLayout.getParent() != null) {
                            mWindowManager.removeView(mTipLayout);
                            mSuppressed = true;
                            mTipLayout = null;
                        }

                        // The tip click report runs on every touch-down while a click URL is set,
                        // whether or not the touch turns into a tap.
                        if (!TextUtils.isEmpty(mClickUrl)) {
                            UserCenterManager.getInstance().reportTipClick(ActivityLifecycleTracker.getApplication(), mClickUrl, null);
                        }
                        mReleased = false;
                        // Touch-down first restores full window alpha and moves the ball back onto
                        // its edge line, undoing any tuck offset, so a drag or the expand
                        // animation starts from the edge.
                        mFloatBallParams.alpha = 1.0f;
                        switch (mEdgeSide) {
                            case LOCATION_LEFT: {
                                mFloatBallParams.x = 0;
                                break;
                            }
                            case LOCATION_RIGHT: {
                                mFloatBallParams.x = mScreenWidth - mFloatBallParams.width;
                                break;
                            }
                            case LOCATION_TOP: {
                                mFloatBallParams.y = 0;
                                break;
                            }
                            case LOCATION_BOTTOM: {
                                mFloatBallParams.y = mScreenHeight - mFloatBallParams.height;
                                break;
                            }
                        }
                        // Raw coordinates are screen based, matching the top-left gravity of the
                        // window parameters.
                        startX = x = (int) event.getRawX();
                        startY = y = (int) event.getRawY();
                        updatePosition(mFloatBallView, mFloatBallParams);
                        // mIsTucked true means the ball is tucked at the edge or on its way
                        // there. A touch then starts the expand animation and clears mPendingOpen,
                        // so lifting the finger does not open the page directly. animateShow opens
                        // it at the end of the animation, but only if the finger is already up by
                        // then. If the finger is held past the 300 ms animation, nothing opens.
                        if (mIsTucked) {
                            animateShow(mFloatBallView);
                            mPendingOpen = false;
                        } else {
                            mPendingOpen = true;
                        }
                        mHandler.removeCallbacks(mRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        mReleased = true;
                        onTouchRelease(event, (int) event.getRawX(), (int) event.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the delta since the last event and then clamps the ball inside
                        // the screen. On a 2340 px wide screen with a 135 px ball, x never goes
                        // beyond 2205.
                        mFloatBallParams.x += (int) event.getRawX() - x;
                        mFloatBallParams.y += (int) event.getRawY() - y;
                        mFloatBallParams.x = mFloatBallParams.x < 0 ? 0 : mFloatBallParams.x;
                        mFloatBallParams.x = mFloatBallParams.x > mScreenWidth - mFloatBallParams.width
                                ? mScreenWidth - mFloatBallParams.width : mFloatBallParams.x;

                        mFloatBallParams.y = mFloatBallParams.y < 0
                                ? 0 : mFloatBallParams.y;
                        mFloatBallParams.y = mFloatBallParams.y > mScreenHeight - mFloatBallParams.height
                                ? mScreenHeight - mFloatBallParams.height : mFloatBallParams.y;
                        updatePosition(mFloatBallView, mFloatBallParams);
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                // Returning true consumes the touch-down, so the later MOVE and UP events also
                // reach this listener.
                return true;
            }

            // A release within 5 px of the touch-down on both axes counts as a tap: down at
            // 100,500 and up at 103,502 is a tap. Otherwise the ball snaps to the nearer edge on
            // the configured axis, judged by the finger's raw position rather than the ball's
            // centre.
            private void onTouchRelease(MotionEvent event, int rawX, int rawY) {
                if (Math.abs(rawX - startX) < 5 && Math.abs(rawY - startY) < 5) {
                    ReportManager.getInstance().reportClick(mApplication,"float_ball");
                    if (mPendingOpen) {
                        showWebView();
                    }
                } else {
                    // For example, on 1080 x 2340 portrait with TOP configured, a release at rawY
                    // 1500 puts the ball at y 2340 - 135 = 2205 on the bottom edge and clamps x
                    // into range.
                    if (mShowLocation == LOCATION_TOP || mShowLocation == LOCATION_BOTTOM) {
                        if (event.getRawY() < mScreenHeight / 2) {
                            mFloatBallParams.y = 0;
                            mEdgeSide = LOCATION_TOP;
                        } else {
                            mFloatBallParams.y = mScreenHeight - mFloatBallParams.height;
                            mEdgeSide = LOCATION_BOTTOM;
                        }
                        if (mFloatBallParams.x < 0) {
                            mFloatBallParams.x = 0;
                        } else if (mFloatBallParams.x > mScreenWidth - mFloatBallParams.width) {
                            mFloatBallParams.x = mScreenWidth - mFloatBallParams.width;
                        }
                    } else {
                        if (event.getRawX() < mScreenWidth / 2) {
                            mFloatBallParams.x = 0;
                            mEdgeSide = LOCATION_LEFT;
                        } else {
                            mFloatBallParams.x = mScreenWidth - mFloatBallParams.width;
                            mEdgeSide = LOCATION_RIGHT;
                        }
                        if (mFloatBallParams.y < 0) {
                            mFloatBallParams.y = 0;
                        } else if (mFloatBallParams.y > mScreenHeight - mFloatBallParams.height) {
                            mFloatBallParams.y = mScreenHeight - mFloatBallParams.height;
                        }
                    }
                    updatePosition(mFloatBallView, mFloatBallParams);
                }
                // The tuck timer restarts only while the ball view is visible.
                if (mFloatBallView.getVisibility() == View.VISIBLE) {
                    mHandler.postDelayed(mRunnable, 3000);
                }
            }
        });
    }

    /**
     * Moves the window and saves x and y on every drag, snap and touch-down call. The tuck and
     * expand animators update the window directly, so their offsets are not saved.
     */
    private void updatePosition(View view, WindowManager.LayoutParams params) {
        mWindowManager.updateViewLayout(view, params);
        PrefsUtil.saveFloatBallPosition(mApplication, params.x, params.y);
    }

    /***
     * 激活悬浮窗点击事件，显示webView页面
     */
    private void showWebView() {
        // Opens the user-centre page in a popup over the activity; any popup already open is
        // dismissed first, and nothing happens if the activity is gone or finishing.
        if (null != mWebPopup) {
            mWebPopup.dismiss();
            mWebPopup = null;
        }
        if (mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        if (mLogoView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mLogoView.getDrawable()).stop();
        }
        // The ball leaves the window while the page is open; the popup's dismiss listener adds it
        // back.
        mWindowManager.removeView(mFloatBallView);
        int viewWidth;//WebView的宽
        int viewHeight;//WebView的高

        int moveX = 0;
        int moveY = 0;
        ViewGroup wvContainer = (ViewGroup) LayoutInflater.from(mActivityRef.get())
                .inflate(ResourceUtil.getLayoutId(mActivityRef.get(), "com_dorvolin_float_webview"), null);
        LinearLayout llWv = wvContainer.findViewById(ResourceUtil.getViewId(mActivityRef.get(), "ll_wv"));
        mWebView = wvContainer.findViewById(ResourceUtil.getViewId(mActivityRef.get(), "wv"));
        mWebView.setCallback(new WebViewCallback2() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {

            }
        });
        // need2float from the page decides whether the ball returns. The dismiss is posted to the
        // main looper so it runs on the UI thread whatever thread calls onClose.
        mWebView.setOnCloseListener(new WebJsBridge.CloseListener() {
            @Override
            public void onClose(boolean need2float) {
                mRestoreOnDismiss = need2float;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mWebPopup) {
                            mWebPopup.dismiss();
                        }
                    }
                });
            }
        });

        // Landscape URL by default; the portrait branch swaps in the portrait URL.
        String url = ConfigHelper.getInstance().getLandscapeUserCenterUrl(mActivityRef.get());
        boolean isMajor = DeviceUtil.isMajorVersionMatch(mApplication);
        // Landscape: the page fills the screen height. With isMajor the width is 0.74 of the
        // height, e.g. 1080 gives 799. In cloud play (CloudGame) it is 900/1080 of the height, so 1080
        // gives 900. Otherwise it is 5/6 of the width, at least 1700 and at most the width: 2340
        // gives 1950, 1920 gives 1700.
        if (mScreenWidth > mScreenHeight) {
            mUseLeftAnim = true;
            viewHeight = mScreenHeight;
            if (isMajor) {
                viewWidth = (int) (((double) mScreenHeight * 0.74));
                if (isGameAdapteCutout() && NotchUtil.hasNotch(mActivityRef.get())) {
                    //横向偏移为状态栏高度减去固定值
                    int minusHeight = 20;
                    // The shift is the status bar height minus 20, floored at 0: a bar of 80 px
                    // gives 60, and a bar of 15 px gives 0.
                    moveX = mStatusBarHeight - minusHeight > 0 ? mStatusBarHeight - minusHeight : 0;
                }
            } else if (CloudGame.isEnabled()) {
                viewWidth = (int) (mScreenHeight * 900.0 / 1080.0);
            } else {
                viewWidth = Math.max(mScreenWidth * 5 / 6, 1700);
                viewWidth = Math.min(viewWidth, mScreenWidth);
            }
        } else {
            // Portrait: the page spans the full width and sits at the bottom. With isMajor the
            // height is the width / 0.97 (1080 gives 1113); with the cloud-play flag it is the
            // full height; otherwise it is 5/6 of the height, at least 1700 and at most the
            // height. On a 2340 px screen that gives 1950 and moveY 2340 - 1950 = 390.
            viewWidth = mScreenWidth;
            mUseLeftAnim = false;
            if (isMajor) {
                viewHeight = (int) (mScreenWidth / 0.97);
            } else if (CloudGame.isEnabled()) {
                viewHeight = mScreenHeight;
            } else {
                viewHeight = Math.max(mScreenHeight * 5 / 6, 1700);
                viewHeight = Math.min(viewHeight, mScreenHeight);
            }
            moveY = mScreenHeight - viewHeight;
            url = ConfigHelper.getInstance().getPortraitUserCenterUrl(mActivityRef.get());
        }
        //有指引时附加跳转页面参数
        String realUrl = url;
        if (mGuideType == 1 && !TextUtils.isEmpty(mJumpType) && !TextUtils.isEmpty(mJumpId)) {
            // The jump parameters are joined with '&': jumpType "a" and jumpId "7" add
            // "&jump_type=a&jump_id=7" to the URL.
            realUrl = url + "&" + "jump_type=" + mJumpType + "&jump_id=" + mJumpId;
        }

        mWebView.loadUrl(realUrl);
        Logger.info("width = " + viewWidth + " ,height =" + viewHeight);
        // Created non-focusable; it becomes focusable after it is shown, further down.
        mWebPopup = new DismissAwarePopup(wvContainer, viewWidth,
                viewHeight, false);
        wvContainer.setBackground(null);
        // On the key-dismiss callback the page's android_back JavaScript function is called, so
        // the page can react to the back key.
        mWebPopup.setDismissCallback(new DismissAwarePopup.DismissCallback() {
            @Override
            public void onKeyDismiss() {
                //通知JS返回事件
                mWebView.loadUrl("javascript:android_back()");
            }
        });
        // Style chosen by the orientation flag set in the sizing branch above.
        if (mUseLeftAnim) {
            mWebPopup.setAnimationStyle(ResourceUtil.getStyleId(mActivityRef.get(), "com_dorvolin_left_anim"));
        } else {
            mWebPopup.setAnimationStyle(ResourceUtil.getStyleId(mActivityRef.get(), "com_dorvolin_bottom_anim"));
        }
        // With clipping off, the popup may extend beyond the screen bounds, which the sideways
        // notch shift depends on.
        if (this.mGameAdapteCutout)
        {
            Logger.info("悬浮窗显示到刘海屏区域");
            mWebPopup.setClippingEnabled(false);
        }else
        {
            Logger.info("悬浮窗不显示到刘海屏区域");
            mWebPopup.setClippingEnabled(true);
        }
        // The web container gets the computed size so the page fills the popup.
        llWv.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        // Anchored at the top-left of the decor view and shifted by moveX and moveY computed
        // above.
        mWebPopup.showAtLocation(mActivityRef.get().getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, moveX, moveY);
        mWebPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The ball returns only if it is detached, the page allowed it, and the manager
                // has not been destroyed.
                if (mFloatBallView.getParent() == null && mRestoreOnDismiss && mWindowManager != null) {
                    mWindowManager.addView(mFloatBallView, mFloatBallParams);
                    // Posted so the logo animation starts after the re-added view is attached.
                    mLogoView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLogoView.getDrawable() instanceof AnimationDrawable) {
                                AnimationDrawable ad = (AnimationDrawable) mLogoView.getDrawable();
                                ad.start();
                                ad.setOneShot(false);
                            }
                        }
                    });
                }
                // After every dismiss, fresh user data is fetched and passed to updateState,
                // refreshing the red point, tip or finger.
                UserCenterManager.getInstance().fetchUserData(mActivityRef.get(), new TipListener() {
                    @Override
                    public void onSuccess(int state, int guideType, String jumpType, String jumpId, String tipText, String clickUrl) {
                        updateState(state, guideType, jumpType, jumpId, tipText, clickUrl);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }
        });
        // A PopupWindow that is already showing needs update() for the focus change to take
        // effect.
        mWebPopup.setFocusable(true);
        mWebPopup.update();
        final View webContentView = mWebPopup.getContentView();
        ViewUtil.setupDecorView(webContentView);
        // Keyboard adjustment applies only to the 5/6-sized layout, when neither isMajor nor the
        // cloud-play flag is set.
        boolean adjust = false;
        if (!isMajor && !CloudGame.isEnabled()) {
            adjust = true;
        }

        KeyboardHelper.attach(mActivityRef.get(), llWv, true, adjust, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onKeyboardHidden() {
                // When the soft keyboard hides, the page's OnBlur JavaScript function is called.
                mWebView.loadUrl("javascript:OnBlur()");
            }
        });
    }

    /**
     * Passes the host activity's result to the current page's WebView; before any popup has been
     * opened it does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Tucks the ball over 300 ms with a bounce: it moves half off its edge, rotates and fades the
     * view to 0.5 alpha. The window is updated only while the view is attached, so a ball removed
     * for the popup is not touched. mIsTucked is set as soon as the set starts.
     */
    private void animateHide(final View view) {
        ValueAnimator moveAnimation = null;
        ObjectAnimator alphaAnimation = null;
        ObjectAnimator rotateAnimation = null;
        switch (mEdgeSide) {
            case LOCATION_LEFT:
                // Tucking leaves half the ball visible. For a 135 px ball the left target is -67;
                // on a 2340 px wide screen the right target is 2340 - 67 = 2273.
                moveAnimation = ValueAnimator.ofInt(mFloatBallParams.x, -view.getMeasuredWidth() / 2);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.x = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 90);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
            case LOCATION_RIGHT:
                moveAnimation = ValueAnimator.ofInt(mFloatBallParams.x, mScreenWidth - mFloatBallParams.width / 2);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.x = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, -90);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
            case LOCATION_TOP:
                // Top edge: half the measured height above the screen, with a 180 degree turn.
                moveAnimation = ValueAnimator.ofInt(mFloatBallParams.y, -view.getMeasuredHeight() / 2);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.y = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
            case LOCATION_BOTTOM:
                // Bottom edge: the top of the ball moves to half its height above the screen
                // bottom; on a 2340 px screen with a 135 px ball that is 2340 - 67 = 2273.
                moveAnimation = ValueAnimator.ofInt(mFloatBallParams.y, mScreenHeight - mFloatBallParams.height / 2);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.y = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, -90);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
            default:
                break;
        }
        if (null != moveAnimation) {
            AnimatorSet set = new AnimatorSet();
            set.play(moveAnimation).with(rotateAnimation).with(alphaAnimation);
            set.setDuration(300);
            set.setInterpolator(new BounceInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Logger.info("开始动画");
                    // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen for the tuck.
                    // These flags replace the earlier ones and stay in place afterwards.
                    mFloatBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.info("结束动画");
                }
            });
            set.start();
            mIsTucked = true;
        }
    }

    /**
     * Expands a tucked ball over 300 ms at a linear rate: it moves back onto its edge line, spins
     * a full turn and fades the view from 0.5 to 1. When the set ends, the page opens only if the
     * finger has already lifted; see the comment in the touch handler.
     */
    private void animateShow(final View view) {
        ValueAnimator moveAnimation = null;
        ObjectAnimator alphaAnimation = null;
        ObjectAnimator rotateAnimation = null;
        switch (mEdgeSide) {
            case LOCATION_LEFT:
                moveAnimation = ValueAnimator.ofInt(mFloatBallParams.x, 0);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.x = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
            case LOCATION_RIGHT:
                moveAnimation = ValueAnimator.ofInt(mFloatBallParams.x, mScreenWidth - mFloatBallParams.width);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.x = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
            case LOCATION_TOP:
                moveAnimation = ValueAnimator.ofInt(mFloatBallParams.y, 0);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.y = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
            case LOCATION_BOTTOM:
                ValueAnimator.ofInt(mFloatBallParams.y, mScreenHeight - mFloatBallParams.height)
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mFloatBallParams.y = (Integer) animation.getAnimatedValue();
                                if (view.getParent() != null) {
                                    mWindowManager.updateViewLayout(view, mFloatBallParams);
                                }
                            }
                        });
                // For the bottom edge the move part of the set animates the view's translationY
                // back to 0.
                moveAnimation = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
                rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
            default:
                break;
        }
        AnimatorSet set = new AnimatorSet();
        set.play(moveAnimation).with(alphaAnimation).with(rotateAnimation);
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // mReleased is true only if ACTION_UP came before the animation ended.
                if (mReleased) {
                    showWebView();
                }
            }
        });
        set.start();
        mIsTucked = false;
    }

    /**
     * Makes the finger hint bounce: it moves half its own size away from the ball and back,
     * repeating without end in 800 ms cycles with ease-in and ease-out. Left and top move in the
     * positive direction, right and bottom in the negative. A 154 px finger at x 135 runs 135 ->
     * 212 -> 135.
     */
    private void animateFinger(final View view) {
        ValueAnimator moveAnimation = null;
        switch (mEdgeSide) {
            case LOCATION_LEFT:
                moveAnimation = ValueAnimator.ofInt(mFingerParams.x, (int) (
                        mFingerParams.x + mFingerParams.width * 0.5), mFingerParams.x);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Exceptions from the window update are caught and printed here,
                                // so a failed update does not escape the animation callback.
                                try {
                                    mFingerParams.x = (Integer) animation.getAnimatedValue();
                                    if (view.getParent() != null) {
                                        mWindowManager.updateViewLayout(view, mFingerParams);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case LOCATION_RIGHT:
                moveAnimation = ValueAnimator.ofInt(mFingerParams.x, (int) (
                        mFingerParams.x - mFingerParams.width * 0.5), mFingerParams.x);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    mFingerParams.x = (Integer) animation.getAnimatedValue();
                                    if (view.getParent() != null) {
                                        mWindowManager.updateViewLayout(view, mFingerParams);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case LOCATION_TOP:
                moveAnimation = ValueAnimator.ofInt(mFingerParams.y, (int) (
                        mFingerParams.y + mFingerParams.height * 0.5), mFingerParams.y);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    mFingerParams.y = (Integer) animation.getAnimatedValue();
                                    if (view.getParent() != null) {
                                        mWindowManager.updateViewLayout(view, mFingerParams);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case LOCATION_BOTTOM:
                moveAnimation = ValueAnimator.ofInt(mFingerParams.y, (int) (
                        mFingerParams.y - mFingerParams.height * 0.5), mFingerParams.y);
                moveAnimation
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    mFingerParams.y = (Integer) animation.getAnimatedValue();
                                    if (view.getParent() != null) {
                                        mWindowManager.updateViewLayout(view, mFingerParams);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            default:
                break;
        }
        // With infinite repeats the set never ends on its own; touch-down and destroyFloatBall
        // cancel it through mFingerAnimatorSet.
        moveAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mFingerAnimatorSet = new AnimatorSet();
        mFingerAnimatorSet.play(moveAnimation);
        mFingerAnimatorSet.setDuration(800);
        mFingerAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mFingerAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mFingerAnimatorSet.start();
    }

    /**
     * 获取手机状态栏高度
     *
     * @param context
     * @return 状态栏高度的像素值
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Logger.info("getStatusBarHeight height:" + height);
        return height;
    }


    /**
     * Tears down the popup, ball, finger and tip windows and clears the timer, hint parameters and
     * suppression flag, so the next showFloatBall and hints start fresh. removeViewImmediate
     * detaches the views synchronously.
     */
    public void destroyFloatBall() {
        Logger.error("devuser", "onDestroyFloatView...");
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            mHandler = null;
        }
        // Dismissing runs the popup's dismiss listener while mWindowManager is still set, which
        // can re-add the ball; the removal below runs after that and detaches it again.
        if (mWebPopup != null && mWebPopup.isShowing()) {
            mWebPopup.dismiss();
            mWebPopup = null;
        }
        if (mWindowManager != null && mFloatBallView != null) {
            if (mFloatBallView.getParent() != null) {
                if (mLogoView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) mLogoView.getDrawable()).stop();
                }
                mWindowManager.removeViewImmediate(mFloatBallView);
            }
        }
        if (mFingerView != null && mFingerView.getParent() != null) {
            if (mFingerAnimatorSet != null) {
                mFingerAnimatorSet.cancel();
                mFingerAnimatorSet = null;
            }
            mWindowManager.removeViewImmediate(mFingerView);
        }

        // Cleared so the next finger hint recomputes its position from the ball's position at that
        // time.
        mFingerParams = null;

        if (mTipLayout != null && mTipLayout.getParent() != null) {
            mWindowManager.removeViewImmediate(mTipLayout);
        }

        mTipLayout = null;
        mTipLayoutParams = null;
        // Hints are allowed again after the next showFloatBall; clearing the manager keeps a later
        // popup dismiss from re-adding the ball.
        mSuppressed = false;
        mWindowManager = null;
    }
}
