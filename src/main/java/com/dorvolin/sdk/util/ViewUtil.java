/*
 * Puts a window into sticky immersive mode. Content is laid out behind the status and navigation
 * bars, both bars are hidden, and a swipe shows them only for a short time.
 */
package com.dorvolin.sdk.util;

import android.view.View;

/**
 * 窗口显示
 */
public class ViewUtil {

    /**
     * 沉浸式全屏：隐藏状态栏和导航栏，滑出后自动隐藏
     */
    public static void setupDecorView(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
