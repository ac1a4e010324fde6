/*
 * Shows an anti-addiction message in a fixed-size dialog that cannot be cancelled. Its confirm and
 * close views both lead to onLimitConfirmed, which dismisses the dialog and finishes a
 * PageContainerActivity host. When forceLogout is set, it also logs the user out through the SDK.
 * initViews and bindListeners override BaseDialog hooks; show sizes the window after the base
 * class shows it.
 */
package com.dorvolin.sdk.module.antiaddction.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.dialog.BaseDialog;

/**
 * 功能说明:防沉迷提示弹框
 */

public class AntiAddictionDialog extends BaseDialog {
    /**
     * 显示文本
     */
    private TextView tipText;
    /**
     * 显示在界面上的消息
     */
    private String message;
    /**
     * 关闭按钮
     */
    private View closeView;
    /**
     * 确认按钮
     */
    private Button confirmButton;
    /**
     * 是否强制退出
     */
    private boolean forceLogout;

    /**
     * 构造方法
     *
     * @param context       上下文对象
     * @param message       显示在页面的消息
     * @param forceLogout   是否强制下线
     */
    public AntiAddictionDialog(Activity context, String message, boolean forceLogout) {
        // Both values must be set before the hooks use them; message is later rendered as HTML.
        super(context);
        this.message = message;
        this.forceLogout = forceLogout;
    }

    /**
     * 初始化布局
     *
     */
    @Override
    protected void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(ResourceUtil.getLayoutId(getContext(), "com_dorvolin_dialog_anti_addication"), null);
        getWindow().setContentView(view);

        tipText = view.findViewById(ResourceUtil.getId(getContext(),"tv_remind"));
        confirmButton = view.findViewById(ResourceUtil.getId(getContext(),"btn_confirm"));
        closeView = view.findViewById(ResourceUtil.getId(getContext(),"tv_close"));
        // The message is parsed as HTML, so tags sent by the server are rendered as formatting.
        tipText.setText(Html.fromHtml(message));
        // Back and outside taps cannot close the dialog; only the two views can.
        setCancelable(false);
    }

    /**
     * UI布局监听
     */
    @Override
    protected void bindListeners() {
        // Each listener is bound only if the layout provides that view.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLimitConfirmed();
                }
            });
        }
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLimitConfirmed();
                }
            });
        }
    }

    /**
     * 确认或关闭弹框的处理。
     * 1.强制下线
     * 2.未到限制时长，关闭页面
     */
    private void onLimitConfirmed() {
        // Both branches dismiss the dialog and finish a PageContainerActivity host. Only the
        // forced branch then logs out.
        if (forceLogout) {
            Logger.d("到了限制时长");
            // 强制游戏下线，直接作登出处理
            dismiss();
            if (mActivity != null && mActivity instanceof PageContainerActivity) {
                mActivity.finish();
            }
            // Logout runs after dismiss and finish, using the same activity reference.
            SswlSdk.getInstance().logout(mActivity);
        } else {
            Logger.d("没到限制时长");
            // 没到限制时长，关闭页面
            dismiss();
            if (mActivity != null && mActivity instanceof PageContainerActivity) {
                mActivity.finish();
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // The size is set after super.show. 335 x 280 dp becomes 670 x 560 px at density 2.
        WindowManager.LayoutParams wmp = getWindow().getAttributes();
        wmp.width = DimenUtil.dp2px(mActivity, 335);
        wmp.height = DimenUtil.dp2px(mActivity, 280);
        getWindow().setAttributes(wmp);
    }


}
