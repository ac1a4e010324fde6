/*
 * Hides the soft keyboard through InputMethodManager, using the window token of the given view, or
 * of the activity's decor view when no view is given.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtil {

    /**
     * 收起view所在窗口的软键盘，view为null时取activity的窗口
     */
    public static void hideKeyboard(Activity activity, View view) {
        // A null activity returns at once, since both the fallback view and the system service
        // come from it.
        if (activity == null) {
            return;
        }
        View target = view != null ? view : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
