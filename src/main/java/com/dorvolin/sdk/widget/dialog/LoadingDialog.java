/*
 * Wraps one Dialog built in the constructor by the builder in com.dorvolin.h5.LoadingDialog. show,
 * isShowing and dismiss all act on that same instance, so it can be shown again after it is
 * dismissed.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * The SDK's loading dialog: the spinning circle that com.dorvolin.h5.LoadingDialog builds.
 */
public class LoadingDialog {
    private final Dialog dialog;

    public LoadingDialog(Activity activity) {
        dialog = new com.dorvolin.h5.LoadingDialog.LoadingDialogBuilder(activity).build();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
