/*
 * A PopupWindow whose dismiss checks its direct caller: when that is a dispatchKeyEvent method and
 * a DismissCallback is set, the callback runs instead of closing, so the owner decides whether to
 * close; every other call closes normally.
 */
package com.dorvolin.sdk.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 拦截由按键事件(dispatchKeyEvent)触发的 dismiss: 设置了回调时只回调, 不直接关闭
 */
public class DismissAwarePopup extends PopupWindow {

    private DismissCallback dismissCallback;

    public DismissAwarePopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public DismissAwarePopup(Context context) {
        super(context);
    }

    public DismissAwarePopup() {
        super();
    }

    public DismissAwarePopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public DismissAwarePopup(View contentView) {
        super(contentView);
    }

    public DismissAwarePopup(int width, int height) {
        super(width, height);
    }

    @Override
    public void dismiss() {
        // 调用方为 dispatchKeyEvent 时视为按键触发的关闭 (宿主可能给方法名加前缀, 如 Robolectric)
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        if (stackTraceElements.length >= 2 &&
                stackTraceElements[1].getMethodName().endsWith("dispatchKeyEvent")
        ) {
            if (dismissCallback != null) {
                dismissCallback.onKeyDismiss();
            } else {
                dismissWithoutCallback();
            }
        } else {
            dismissWithoutCallback();
        }
    }

    /**
     * Calls PopupWindow's own dismiss, skipping the key check, so an owner can still close the
     * popup from inside its callback.
     */
    private void dismissWithoutCallback() {
        super.dismiss();
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * 按键事件触发 dismiss 时的回调
     */
    public interface DismissCallback {
        /**
         * 按键事件请求关闭时调用, 代替直接关闭
         */
        public void onKeyDismiss();
    }
}
