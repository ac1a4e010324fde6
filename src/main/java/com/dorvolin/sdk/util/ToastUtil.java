/*
 * Shows long-duration toasts after checking for non-empty text or a positive resource id and a
 * usable Activity. Failures are printed instead of thrown. showToast uses the top Activity from
 * ActivityLifecycleTracker, while the other two require the passed Context to be an Activity.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;

/**
 * Toast显示工具类
 */
public class ToastUtil {

    /**
     * <p>在当前顶层Activity上显示Toast</p>
     */
    public static void showToast(CharSequence charSequence) {
        try {
            if (!TextUtils.isEmpty(charSequence)) {
                Activity activity = ActivityLifecycleTracker.getTopActivity();
                // Nothing is shown when the tracker has no top Activity.
                if (activity != null) {
                    Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
                    toast.setText(charSequence);
                    toast.show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * <p>仅当context为Activity时显示Toast</p>
     */
    public static void showToastInActivity(Context context, CharSequence charSequence) {
        try {
            // A non-Activity context, such as an application context, is silently ignored.
            if (!TextUtils.isEmpty(charSequence) && context instanceof Activity) {
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                toast.setText(charSequence);
                toast.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 显示字符串资源对应的toast提示
     */
    public static void showToastResId(Context context, int resId) {
        try {
            // Ids of 0 or below are skipped. Only Resources.NotFoundException is caught here, so
            // other exceptions reach the caller.
            if (0 < resId && context instanceof Activity) {
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                toast.setText(resId);
                toast.show();
            }
        } catch (Resources.NotFoundException exception) {
            exception.printStackTrace();
        }
    }
}
