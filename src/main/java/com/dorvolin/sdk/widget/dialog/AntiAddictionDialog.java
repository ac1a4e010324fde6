/*
 * Shows the daily play-time reminder or stop notice, choosing its text from the play total and
 * limit stored for the user and from the untilCurfew flag and minutes left it is given. It cannot
 * be cancelled, and its one button either just closes it or closes it and logs the user out
 * through SswlSdk. Inside a PageContainerActivity it also clears that activity's fragment back
 * stack before showing and finishes the activity on confirm.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

public class AntiAddictionDialog extends BaseDialog {
    private int totalPlayTime;
    private int totalLimitTime;
    private TextView remindView;
    private Button confirmButton;
    private boolean untilCurfew;
    private float leftMinutes;

    public AntiAddictionDialog(Activity activity, String userId, boolean untilCurfew, float leftMinutes) {
        super(activity);
        // Read once here, so the dialog reflects the totals saved before it was created.
        totalPlayTime = PrefsUtil.getPlayTime(getContext(), userId);
        totalLimitTime = PrefsUtil.getLimitPlayTime(getContext(), userId);
        this.leftMinutes = leftMinutes;
        this.untilCurfew = untilCurfew;
    }

    @Override
    protected void initViews() {
        Logger.i("playTime", "AntiAddictionDialog show... "
                + ",mTotalPlayTime = " + totalPlayTime + " , mTotalLimitTime = " + totalLimitTime);
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "com_dorvolin_dialog_anti_addication"), null);
        getWindow().setContentView(view);
        remindView = (TextView) view.findViewById(ResourceUtil.getViewId(getContext(), "tv_remind"));
        confirmButton = (Button) view.findViewById(ResourceUtil.getViewId(getContext(), "btn_confirm"));
        String notice = "";
        // There are four texts: under the limit, the curfew text or a format with minutes played
        // and minutes left; at or over the limit, the curfew text in 14 sp or a format with
        // minutes played. Example: 90 played of 120 fills the pre-remind text with 90 and 30.
        if (totalPlayTime < totalLimitTime) {
            if (untilCurfew) {
                notice = ResourceUtil.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                remindView.setLineSpacing(DimenUtil.dpToPx(getContext(), 5), 1);
            } else {
                notice = String.format(ResourceUtil.getString(getContext(), "com_dorvolin_anti_addiction_pre_remind"), totalPlayTime, totalLimitTime - totalPlayTime);
            }
        } else {
            if (untilCurfew) {
                notice = ResourceUtil.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                remindView.setTextSize(14);
                remindView.setLineSpacing(DimenUtil.dpToPx(getContext(), 5), 1);
            } else {
                notice = String.format(ResourceUtil.getString(getContext(), "com_dorvolin_anti_addiction_remind"), totalPlayTime);
            }
        }
        remindView.setText(notice);
        // Back presses and outside touches do not close it, so the button is the only way out.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Pops one entry per counted back stack entry, emptying the fragment stack of the page
        // container.
        if (mActivity != null && mActivity instanceof PageContainerActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
            int count = supportFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                supportFragmentManager.popBackStack();
            }
        }
        super.show();
    }

    @Override
    protected void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play continues only when the stored total is under the limit and leftMinutes is
                // positive. When leftMinutes is 0 or negative, as past the curfew, confirming logs
                // out even under the limit.
                if (totalPlayTime < totalLimitTime && !(leftMinutes <= 0)) {
                    Logger.i("playTime", "没到限制时长");
                    AntiAddictionDialog.this.dismiss();
                    if (mActivity != null && mActivity instanceof PageContainerActivity) {
                        mActivity.finish();
                    }
                    //继续游戏
                } else {
                    Logger.i("playTime", "到了限制时长");
                    AntiAddictionDialog.this.dismiss();
                    if (mActivity != null && mActivity instanceof PageContainerActivity) {
                        mActivity.finish();
                    }
                    // Logout runs after the dialog and activity close, with the same activity
                    // reference.
                    SswlSdk.getInstance().logout(mActivity);
                }
            }
        });
    }
}
