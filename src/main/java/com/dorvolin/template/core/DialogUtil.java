/*
 * Shows a message dialog whose single 确定 button has no listener, so pressing it just dismisses the
 * dialog.
 */
package com.dorvolin.template.core;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {

    /**
     * 弹出只有确定按钮的提示框
     */
    public static void showMessage(Activity activity, String msg) {
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
    }
}
