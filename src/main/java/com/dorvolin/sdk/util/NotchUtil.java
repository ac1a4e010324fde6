/*
 * Answers whether the activity's window reports a display cutout, read from the decor view's root
 * window insets.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏
 */
public class NotchUtil {

    /**
     * Android 9起按窗口的DisplayCutout判断，窗口未显示或更低版本时为false
     */
    public static boolean hasNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, which yields false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
