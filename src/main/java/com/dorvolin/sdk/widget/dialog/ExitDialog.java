/*
 * Asks the user to confirm leaving: cancel only closes the dialog, while confirm stops
 * AntiAddictionService, records an exit event and calls ExitUtil.exit, in that order.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvolin.sdk.module.events.TrackingManager;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ExitUtil;
import com.dorvolin.sdk.util.ResourceUtil;

public class ExitDialog extends BaseDialog {

    private Button cancelButton, confirmButton;

    public ExitDialog(Activity context){
        // Uses a dim-enabled style looked up by name; initViews then sets the dim strength itself.
        super(context, ResourceUtil.getStyleId(context, "com_dorvolin_dim_enable_dialog_style"));
    }

    @Override
    protected void initViews() {
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "com_dorvolin_dialog_exit"), null);
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window gets a fixed 335 by 258 dp size, converted to pixels for this activity, and
        // 0.5 dims the content behind it by half.
        params.width = DimenUtil.dpToPx(mActivity, 335);
        params.height = DimenUtil.dpToPx(mActivity, 258);
        getWindow().setAttributes(params);
        getWindow().setDimAmount(0.5f);
        cancelButton = (Button) contentView.findViewById(ResourceUtil.getId(mActivity, "btn_cancel"));
        confirmButton = (Button) contentView.findViewById(ResourceUtil.getId(mActivity, "btn_confirm"));
    }

    @Override
    protected void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            // Confirm does not dismiss the dialog; the service stop and exit event both happen
            // before ExitUtil.exit is handed the activity.
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, AntiAddictionService.class);
                mActivity.stopService(intent);
                TrackingManager.getInstance().onExit();
                ExitUtil.exit(mActivity);
            }
        });
    }
}
