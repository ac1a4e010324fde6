/*
 * Detects the soft keyboard by comparing the window's visible frame height with the root view's
 * height on each global layout pass. Each static method creates a helper that stays reachable only
 * through the layout listener it registers. When the visible height changes, the helper decides
 * whether the keyboard is shown. It then either sets the content view's layout height or computes
 * a new height for a target group. It applies that height when applyLayout is true and notifies
 * the optional listener.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHelper {

    private Activity activity;
    private View contentView;
    /**
     * In padding mode, the height to write into the target group's layout params.
     */
    private int paddingHeight;
    private ViewGroup.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always runs the body of
     * adjustLayout.
     */
    private int lastVisibleHeight;
    private ViewGroup targetGroup;
    private boolean adjustPadding;
    /**
     * The target group's params height at attach time. This is negative for MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2) until the first keyboard show replaces it with the measured height.
     */
    private int originalHeight;
    private KeyboardListener listener;
    private boolean applyLayout;

    /**
     * 将类添加到要适应的活动
     *
     * @param activity - 要适应的活动
     */
    public static void assistActivity (Activity activity) {
        new KeyboardHelper(activity);
    }

    /**
     * 将类添加到要适应的活动
     *
     * @param activity - 要适应的活动
     * @param viewGroup - 包装内容的ViewGroup
     */
    public static void attachToGroup (Activity activity, ViewGroup viewGroup) {
        new KeyboardHelper(activity, viewGroup);
    }

    /**
     * 将类添加到要适应的活动
     *
     * @param activity - 要调整的活动
     * @param viewGroup - 要调整高度的ViewGroup
     * @param padding - 布尔值，是否调整目标容器的高度
     * @param applyLayout - 布尔值，在调整容器后应用布局
     * @param listener - 允许在键盘打开和关闭事件上添加回调
     */
    public static void attach(Activity activity, ViewGroup viewGroup, boolean padding, boolean applyLayout, KeyboardListener listener) {
        new KeyboardHelper(activity, viewGroup, padding, applyLayout, listener);
    }

    /**
     * Watches the first child of the android.R.id.content frame, or the frame itself when it has
     * no child. Heights go through contentLayoutParams.
     */
    private KeyboardHelper(Activity activity) {
        this.activity = activity;
        adjustPadding = false;
        applyLayout = true;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        if (contentView == null) {
            contentView = activity.findViewById(android.R.id.content);
        }

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });

        contentLayoutParams = contentView.getLayoutParams();
    }

    /**
     * Watches the given group directly instead of the content frame's child. targetGroup stays
     * null, so new heights are written into the group's own layout params.
     */
    private KeyboardHelper(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        adjustPadding = false;
        applyLayout = true;
        contentView = viewGroup;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentLayoutParams = contentView.getLayoutParams();
    }

    /**
     * Watches the content frame's child but records viewGroup as targetGroup. With applyLayout
     * set, computed heights are written to viewGroup rather than the content view.
     */
    private KeyboardHelper(Activity activity, ViewGroup viewGroup, boolean adjustPadding, boolean applyLayout, KeyboardListener listener) {
        this.activity = activity;
        this.adjustPadding = adjustPadding;
        this.applyLayout = applyLayout;
        this.listener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        if (contentView == null) {
            contentView = activity.findViewById(android.R.id.content);
        }

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        targetGroup = viewGroup;
        originalHeight = viewGroup.getLayoutParams().height;
        contentLayoutParams = contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int currentVisibleHeight = computeVisibleHeight();

        if (currentVisibleHeight != lastVisibleHeight) {
            // Uses the root view's height as the full height available to the window.
            int currentContentHeight = contentView.getRootView().getHeight();

            // 旧版本系统需扣除状态栏高度
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                currentContentHeight -= frame.top;
            }

            int heightDifference = Math.abs(currentContentHeight - currentVisibleHeight);

            // The keyboard counts as shown when the gap exceeds one sixth of the full height. With
            // root 1920, visible 1100 gives a gap of 820 > 320, so shown. Visible 1850 gives a gap
            // of 70, so hidden.
            if (heightDifference > (currentContentHeight/6)) {
                if (adjustPadding) {
                    if (originalHeight < 0) {
                        // match_parent / wrap_content: the group's laid-out height, taken before it shrinks
                        originalHeight = targetGroup.getHeight();
                    }
                    // For example, an original height of 1600 and a gap of 820 give 780.
                    paddingHeight = originalHeight - heightDifference;
                } else {
                    contentLayoutParams.height = currentVisibleHeight;
                }

                if (listener != null) {
                    listener.onKeyboardShown();
                }
            } else {

                // Restores the original or full height when the gap falls back under the
                // threshold.
                if (adjustPadding) {
                    paddingHeight = originalHeight;
                } else {
                    contentLayoutParams.height = currentContentHeight;
                }

                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }

            // targetGroup is non-null only after the five-argument constructor.
            if (applyLayout) {
                if (targetGroup != null) {
                    ViewGroup.LayoutParams layoutParams = targetGroup.getLayoutParams();
                    layoutParams.height = paddingHeight;
                    targetGroup.setLayoutParams(layoutParams);
                    targetGroup.requestLayout();
                } else {
                    contentView.setLayoutParams(contentLayoutParams);
                    contentView.requestLayout();
                }
            }

            // Storing the height means the layout pass triggered by requestLayout above does
            // nothing unless the visible height changed again.
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * The visible display frame excludes window areas covered by system decorations such as the
     * soft keyboard.
     */
    private int computeVisibleHeight() {
        Rect displayArea = new Rect();
        contentView.getWindowVisibleDisplayFrame(displayArea);
        return displayArea.bottom - displayArea.top;
    }

    /**
     * Callbacks fire on every detected change, so onKeyboardHidden can fire on the first layout
     * pass before any keyboard appears.
     */
    public interface KeyboardListener {

        public void onKeyboardShown();

        public void onKeyboardHidden();

    }
}
