/*
 * Resets a password by phone: the user asks for an SMS code, enters it with a new password, and on
 * success the new password is written to stored accounts and the account login page opens. A
 * 60-second resend countdown guards the code button. When the view is torn down with more than a
 * second left, the remaining time, save time, phone and user name go to prefs. beforeInitViews
 * reads them back, initViews prefills the phone, and initListeners restarts the countdown with the
 * time still left, so the three share vercodeLeftTime and vercodeSaveTime.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.CountdownListener;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.ChangePwdResponse;
import com.dorvolin.sdk.response.FriendsResponse;
import com.dorvolin.sdk.response.PolicyResponse;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.CountDownHelper;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

/**
 * 手机验证码重置密码界面
 */
public class RetrievePwdFragment extends BaseFragment {

    private EditText phoneEdit;//手机号输入框
    private EditText vercodeEdit; //验证码输入框
    private EditText newPwdEdit;  //新密码输入框

    private TextView sendVercodeView; //发送验证码按钮
    private Button resetPwdButton; //重置密码按钮
    private TextView onlineServiceView;//在线客服
    private View backView; //返回按钮

    /**
     * Holds whichever countdown is running, either restored or freshly started after a code is
     * sent; onDestroyView reads its remaining time and then cancels and clears it.
     */
    private CountDownHelper countDownTimer; //倒计时

    /**
     * phoneNum and userName are filled from prefs only while a saved countdown still has more than
     * a second to run; userName is also replaced by the value returned after a code is sent.
     */
    private String phoneNum;
    private String userName;
    /**
     * Remaining milliseconds and the wall-clock time at which they were saved, both written by
     * onDestroyView and read back in beforeInitViews.
     */
    private Long vercodeLeftTime; //剩余倒计时
    private Long vercodeSaveTime; //倒计时保存时间

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_retrieve_pwd");
    }

    @Override
    protected void initViews() {
        phoneEdit = findView("et_phone");
        vercodeEdit = findView("et_vercode");
        newPwdEdit = findView("et_new_pwd");

        sendVercodeView = findView("tv_send_vercode");
        resetPwdButton = findView("btn_reset_pwd");
        onlineServiceView = findView("tv_online_service");
        backView = findView("tv_back");

        // phoneNum is set only in beforeInitViews, so the phone field is prefilled only when a
        // saved countdown is still live.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        }

    }


    @Override
    protected void beforeInitViews() {
        vercodeLeftTime = PrefsUtil.getLong(getContext(), "vercode_left_time");
        vercodeSaveTime = PrefsUtil.getLong(getContext(), "vercode_save_time");
        // Time since the countdown was saved; for example 42000 ms left, saved 10000 ms ago,
        // leaves 32000 ms, which is over 1000, so the saved phone and user name are kept.
        long interval = System.currentTimeMillis() - vercodeSaveTime;
        if (vercodeLeftTime - interval > 1000) {
            phoneNum = PrefsUtil.getString(getContext(), "vercode_phone_num");
            userName = PrefsUtil.getString(getContext(), "vercode_user_name");
        } else {
            // Otherwise the countdown has run out, and the saved phone and user name are blanked
            // so a later open does not reuse them.
            PrefsUtil.putString(getContext(), "vercode_phone_num", "");
            PrefsUtil.putString(getContext(), "vercode_user_name", "");
        }

    }

    @Override
    protected void initListeners() {
        resetPwdButton.setOnClickListener(this);
        sendVercodeView.setOnClickListener(this);
        onlineServiceView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // Recomputed with a fresh clock, so the restored duration is slightly shorter than the one
        // beforeInitViews tested; both use the same 1000 ms threshold.
        long interval = System.currentTimeMillis() - vercodeSaveTime;
        if (vercodeLeftTime - interval > 1000) {  //大于1秒才恢复
            // totalTime is captured for onStart so the button shows the restored whole seconds at
            // once, e.g. 32000 ms shows 32s, before the first tick.
            final long totalTime = vercodeLeftTime - interval;
            countDownTimer = new CountDownHelper(getContext(), vercodeLeftTime - interval, 1000, new CountdownListener() {
                @Override
                public void onStart() {
                    sendVercodeView.setEnabled(false);
                    sendVercodeView.setText(totalTime / 1000 + "s");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    sendVercodeView.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendVercodeView.setEnabled(true);
                    sendVercodeView.setText(ResourceUtil.getString(getContext(), "com_dorvolin_btn_vercode"));
                    // Only the phone is blanked here; the saved user name stays until
                    // beforeInitViews next finds the time expired.
                    PrefsUtil.putString(getContext(), "vercode_phone_num", "");
                }
            });
            countDownTimer.start();
        } else {  //变成获取验证码的时候清除数据
            PrefsUtil.putString(getContext(), "vercode_phone_num", "");
        }

    }


    @Override
    public String getPageName() {
        return "找回密码-手机号验证码";
    }

    @Override
    public void onClick(View view) {
        if (view == sendVercodeView) {
            // The same phone check runs before sending a code and before resetting, so an invalid
            // number stops either action with a toast and no request.
            String phone = phoneEdit.getText().toString().trim();
            if (!InputValidator.isValidPhone(getContext(), phone)) {
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                LoginApi.getInstance().sendResetPasswordCode(getContext(), phone, new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The cast expects the send-code callback to deliver a FriendsResponse;
                        // its user name is kept so onDestroyView can save it with the countdown.
                        FriendsResponse friendsResponse = (FriendsResponse) response;
                        userName = friendsResponse.getUserName();

                        ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_send_vercdoe"));
                        //倒计时开始
                        countDownTimer = new CountDownHelper(getContext(), 60000, 1000, new CountdownListener() {
                            @Override
                            public void onStart() {
                                sendVercodeView.setEnabled(false);
                                sendVercodeView.setText("60s");

                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                Logger.e("验证码：" + millisUntilFinished);
                                // Integer division drops the fraction, so 59400 ms left shows 59s.
                                sendVercodeView.setText( millisUntilFinished/1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                sendVercodeView.setEnabled(true);
                                sendVercodeView.setText(ResourceUtil.getString(getContext(), "com_dorvolin_btn_vercode"));
                            }
                        });
                        countDownTimer.start();

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.showToastInActivity(getContext(), msg);
                    }
                });
            }
        } else if (view == resetPwdButton) {

            String phone = phoneEdit.getText().toString().trim();
            if (!InputValidator.isValidPhone(getContext(), phone)) {
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                // Inputs are checked in order phone, code, new password; the first failing one
                // shows its own toast and nothing is sent. The code and the password are only
                // checked for emptiness.
                final String vercode = vercodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(vercode)) {
                    ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_vercode_error"));
                } else {

                    final String newPassword = newPwdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(newPassword)) {
                        ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_pwd_error"));
                    } else {

                        LoginApi.getInstance().resetPassword(getContext(), phone, vercode, newPassword, new LoginCallback() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                //修改密码成功, 把修改密码的userName 更新相应的密码到本地
                                //跳转到登录界面
                                ChangePwdResponse changePwdResponse = (ChangePwdResponse) response;

                                // The stored password is updated only when the response names an
                                // account; newPassword was already checked as non-empty.
                                if (!TextUtils.isEmpty(changePwdResponse.getAccountName()) && !TextUtils.isEmpty(newPassword)) {
                                    AccountStorage.updatePassword(getContext(), changePwdResponse.getAccountName(), newPassword);
                                }
                                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_change_pwd_success"));
                                // The login page receives the reset account's name under the
                                // user_name key.
                                AccountLoginFragment fragment = new AccountLoginFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("user_name", changePwdResponse.getAccountName());
                                fragment.setEnabled(false);
                                fragment.setArguments(bundle);
                                startFragmentWithOption(fragment, "account_login_tag",false);
                            }

                            // A failed reset shows nothing and leaves the entered values in place.
                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
                    }
                }
            }
        } else if (view == onlineServiceView) {
            // The service URL is fetched on every tap; the web page opens only when the response
            // carries a non-empty URL, otherwise only a log line is written.
            LoginApi.getInstance().fetchServiceUrl(getContext(), new LoginCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    PolicyResponse policyResponse = (PolicyResponse) response;
                    if (!TextUtils.isEmpty(policyResponse.getServiceUrl())) {
                        WebViewFragment fragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.ARG_URL, policyResponse.getServiceUrl());
                        fragment.setArguments(bundle);
                        startFragment(fragment, "webview_tag");
                    } else {
                        Logger.e("在线客服链接为空");
                    }

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        } else if (view == backView) {
            goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a countdown with more than 1000 ms left is saved, matching the threshold used when
        // restoring; phone and user name are written only when non-empty, so older saved values
        // otherwise stay.
        if (countDownTimer != null && countDownTimer.getLeftTime() > 1000) {
            PrefsUtil.putLong(getContext(), "vercode_left_time", countDownTimer.getLeftTime());
            PrefsUtil.putLong(getContext(), "vercode_save_time", System.currentTimeMillis());

            String phone = phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                PrefsUtil.putString(getContext(), "vercode_phone_num", phone);
            }
            if (!TextUtils.isEmpty(userName)) {
                PrefsUtil.putString(getContext(), "vercode_user_name", userName);
            }


        }
        // The next view picks the countdown up again from the values saved above.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
