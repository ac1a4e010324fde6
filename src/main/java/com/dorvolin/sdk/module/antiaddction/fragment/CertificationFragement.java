/*
 * Collects a name and an ID card number, checks both locally, then submits them through
 * LoginApi.submitRealName. On success it stores the returned age, underage flag, verified flag and
 * play time, updates or hides the play-time float window, and resets the AntiAddictionManager
 * shown flags. After that it either resumes payment in a PayActivity host or reports to
 * CertificationActivity's static callback and finishes. The is_force and is_recharge arguments,
 * read in beforeInitViews, decide both whether the close button shows and what tapping it does.
 * Because initViews reads those flags, they must already be set when it runs; otherwise both
 * default to false and the page behaves as optional.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.core.entity.AntiAddictionInfo;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.floatwindow.PlayTimeFloatWindow;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.FeedbackResponse;
import com.dorvolin.sdk.util.ExitUtil;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

public class CertificationFragement extends BaseFragment {

    /**
     * Forced mode: unless isRecharge is also set, the user cannot dismiss this page without
     * exiting the app.
     */
    private boolean isForce = false;
    private boolean isRecharge = false;
    private boolean isLocked = false;

    private EditText etName;
    private EditText etIdCard;
    private Button btnCommit;
    private View tvClose;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_certificaition");
    }

    @Override
    protected void initViews() {
        etName = findView("et_name");
        etIdCard = findView("et_idcard");
        btnCommit = findView("btn_commit");
        tvClose = findView("tv_close");

        // Truth table: force=true with recharge=false hides close, leaving submit as the only way
        // forward; force=true with recharge=true, or force=false, shows it.
        if (isForce) {
            if (isRecharge) {
                tvClose.setVisibility(View.VISIBLE);
            } else {
                tvClose.setVisibility(View.GONE);
            }
        } else {
            tvClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void beforeInitViews() {
        // With no arguments bundle both flags stay false, so the close button shows and leads to
        // the non-forced cancel path.
        Bundle args = getArguments();
        if (args != null) {
            isForce = args.getBoolean("is_force");
            isRecharge = args.getBoolean("is_recharge");
        }
    }

    @Override
    protected void initListeners() {
        // The fragment is the shared listener; onClick tells the two views apart by reference.
        btnCommit.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        if (v == tvClose) {
            // Mirrors the visibility rules in initViews, so the exit branch runs only if the
            // hidden close view is somehow clicked.
            if (isForce) {
                if (isRecharge) {
                    finishActivity();
                } else {
                    ExitUtil.exit(mContext);
                }
            } else {
                // In the optional flow a PayActivity host simply continues the payment, skipping
                // certification; a host of any other type gets no action at all.
                if (getActivity() instanceof PayActivity) {
                    ((PayActivity) getActivity()).startPayFromIntent();
                } else if (getActivity() instanceof CertificationActivity) {
                    // The callback is read from a static getter on CertificationActivity; when it
                    // is null the cancel is only logged, and the activity still finishes.
                    if (CertificationActivity.getVerifyIdCardCallback() != null) {
                        CertificationActivity.getVerifyIdCardCallback().onFail("取消实名认证");
                    } else {
                        Logger.e("((CertificationActivity) getActivity()).getVerifyIdCardCallback() == null");
                    }
                    finishActivity();
                }
            }
        } else if (v == btnCommit) {
            // Both inputs are trimmed, so a name of only spaces counts as empty.
            String name = etName.getText().toString().trim();
            String idCard = etIdCard.getText().toString().trim();
            // Checks run in order and stop at the first failure, so at most one toast shows and
            // nothing is sent until both pass.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_name_empty"));
            } else if (!InputValidator.isValidIdCard(getContext(), idCard)) {
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_idcard_num_error"));
            } else {
                LoginApi.getInstance().submitRealName(getContext(), name, idCard, new LoginCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        // The cast assumes submitRealName hands back a FeedbackResponse; any other
                        // subtype would throw ClassCastException here.
                        FeedbackResponse response = (FeedbackResponse) data;

                        // Prefs argument order is age, underage, isVerified, playTime, which
                        // differs from the AntiAddictionInfo constructor order below.
                        PrefsUtil.saveAntiAddictionInfo(getContext(), response.getAge(), response.getUnderage(), response.getIsVerified(), response.getPlayTime());

                        // Play time of -1 or 0 removes the float window; any other value, e.g. 90,
                        // becomes updatePlayTime(90, 0).
                        if (response.getPlayTime() == -1 || response.getPlayTime() == 0) {
                            PlayTimeFloatWindow.getInstance().dismissFloatView();
                        } else {
                            PlayTimeFloatWindow.getInstance().updatePlayTime(response.getPlayTime(), 0);
                        }
                        AntiAddictionManager.getInstance().resetShownFlags();

                        if (getActivity() instanceof PayActivity) {
                            ((PayActivity) getActivity()).startPayFromIntent();
                        } else if (getActivity() instanceof CertificationActivity) {
                            if (CertificationActivity.getVerifyIdCardCallback() != null) {
                                // AntiAddictionInfo takes isVerified first, then age, underage and
                                // playTime.
                                CertificationActivity.getVerifyIdCardCallback().onSuccess(new AntiAddictionInfo(response.getIsVerified(), response.getAge(),
                                        response.getUnderage(), response.getPlayTime()));
                            } else {
                                Logger.e("((CertificationActivity) getActivity()).getVerifyIdCardCallback() == null");
                            }
                            // Runs whether or not a callback was registered, so the activity
                            // always closes after a successful submit.
                            finishActivity();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }
                });
            }
        }
    }
}
