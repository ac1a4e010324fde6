/*
 * Shows a fixed-width, non-cancelable play-time reminder for one account, based on the cumulative
 * play time and limit stored in preferences. The text depends on whether the account is verified
 * and whether play time has reached the limit. Showing the dialog from a page container activity
 * first clears that activity's fragment back stack. The single confirm button dismisses the dialog
 * and, once the limit or the passed-in allowance is used up, also logs the user out through the
 * SDK API.
 */
package com.dorvolin.template.antiaddiction;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.dialog.BaseDialog;
import com.dorvolin.template.SSWLSdkApi;

public class AntiAddictionDialog extends BaseDialog {

    /**
     * Play time and limit are read once in the constructor, so both the text and the button
     * outcome use the values from that moment, not from click time.
     */
    private int totalPlayTime;
    private int totalLimitTime;
    /**
     * Used only in the confirm handler; zero or less forces logout even when stored play time is
     * below the limit.
     */
    private float remainingAllowance;
    private boolean isVerified;

    public AntiAddictionDialog(Activity parentActivity, String account, boolean isVerified, float remainingMinutes) {
        super(parentActivity);
        totalPlayTime = PrefsUtil.getPlayTime(getContext() , account);
        totalLimitTime = PrefsUtil.getLimitPlayTime(getContext() , account);
        remainingAllowance = remainingMinutes;
        this.isVerified = isVerified;
    }

    @Override
    protected void initViews() {
        Log.i("playTime" , "AntiAddictionDialog show... ,mTotalPlayTime = "+ totalPlayTime + " , mTotalLimitTime = "+totalLimitTime);
        View rootView = LayoutInflater.from(this.getContext()).inflate(ResourceUtil.getLayoutId(this.getContext(), "com_dorvolin_dialog_anti_addiction"), null);
        getWindow().setContentView(rootView);
        TextView remindText = (TextView) rootView.findViewById(ResourceUtil.getId(getContext(), "tv_remind"));
        String remindStr;

        // Verified accounts get the same fixed text in both branches; only unverified accounts see
        // numbers. Example: played 60, limit 90 gives the pre-limit text filled with 60 and 30.
        if(totalPlayTime < totalLimitTime){
            if(isVerified){
                remindStr = ResourceUtil.getString(getContext() , "com_dorvolin_anti_addiction_remind1");
                remindText.setTextSize(17);
                remindText.setLineSpacing(DimenUtil.dp2px(getContext() , 5), 1);
            } else {
                int remainTime = totalLimitTime - totalPlayTime;
                remindStr = String.format(ResourceUtil.getString(getContext() , "com_dorvolin_anti_addiction_pre_remind"), totalPlayTime, remainTime);
            }
        } else {
            if(isVerified){
                remindStr = ResourceUtil.getString(getContext() , "com_dorvolin_anti_addiction_remind1");
                remindText.setTextSize(17);
                remindText.setLineSpacing(DimenUtil.dp2px(getContext() , 5) , 1);
            } else {
                remindStr = String.format(ResourceUtil.getString(getContext() , "com_dorvolin_anti_addiction_remind"), totalPlayTime);
            }
        }
        remindText.setText(remindStr);

        // Width is fixed at 300 dp converted to pixels and height follows the content;
        // setCancelable(false) stops back presses and outside taps from closing it, so the button
        // is the only way out.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DimenUtil.dp2px(getContext() , 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(false);
    }

    @Override
    public void show() {
        // 在页面容器中弹出时，先清空其 Fragment 回退栈
        if(mActivity != null){
            if(mActivity instanceof PageContainerActivity){
                FragmentManager fragmentManager = ((FragmentActivity)mActivity).getSupportFragmentManager();
                int fragmentCount = fragmentManager.getBackStackEntryCount();
                // The count is taken once before popping, so one pop is queued for each entry
                // present at that moment; FragmentManager runs these pops asynchronously.
                for(int i = 0; i < fragmentCount; i++) {
                    fragmentManager.popBackStack();
                }
            }
        }
        super.show();
    }

    @Override
    protected void bindListeners() {
        findViewById(ResourceUtil.getId(getContext() , "btn_confirm_exit")).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Example: played 90 of limit 90 logs out; played 30 of 90 with allowance 0 also
                // logs out; played 30 with allowance 15 only dismisses. In both branches the
                // dialog is dismissed before any logout.
                if(totalPlayTime >= totalLimitTime || remainingAllowance <= 0){
                    Log.i("playTime" , "到了限制时长");
                    dismiss();
                    SSWLSdkApi.getInstance().logout(mActivity);
                } else {
                    Log.i("playTime" , "没到限制时长");
                    dismiss();
                }
            }
        });
    }
}
