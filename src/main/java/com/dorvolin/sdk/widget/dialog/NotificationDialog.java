/*
 * A dialog with a never-remind checkbox and two buttons, built from a layout in initViews and
 * wired up in bindListeners. bindListeners reads the button and checkbox fields, so it relies on
 * initViews having set them first. The never-remind choice is written through PrefsUtil, where
 * PrefsUtil.isNeverRemind reads it back.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorvolin.sdk.util.NotificationHelper;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * Asks the user to turn notifications on: confirm opens the system notification settings, cancel
 * closes the dialog and, with the box ticked, stops later reminders.
 */
public class NotificationDialog extends BaseDialog {

    private Button cancelButton, confirmButton;
    private CheckBox neverRemindBox;

    public NotificationDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "com_dorvolin_dialog_notification"), null);
        getWindow().setContentView(contentView);
        cancelButton = (Button) contentView.findViewById(ResourceUtil.getId(mActivity, "btn_cancel"));
        confirmButton = (Button) contentView.findViewById(ResourceUtil.getId(mActivity, "btn_confirm"));
        neverRemindBox = (CheckBox) contentView.findViewById(ResourceUtil.getId(mActivity, "cb_never_remind"));
    }

    @Override
    protected void bindListeners() {
        // The flag is written only when cancel is pressed with the box ticked. Cancel with the box
        // clear leaves any earlier value as it was, and nothing in this dialog sets the flag back
        // to false.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (neverRemindBox.isChecked()) {
                    PrefsUtil.setNeverRemind(mActivity, true);
                }
                dismiss();
            }
        });
        // Confirm never writes the never-remind flag, ticked box or not; it hands off to the
        // settings screen and then closes the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationHelper.openNotificationSettings(mActivity);
                dismiss();
            }
        });
    }
}
