/*
 * Lets a user log in with a phone number and a text-message code. One button asks LoginApi to send
 * a code and, on success, starts a 60-second countdown that keeps that button disabled. The login
 * button sends the phone and code to LoginApi. Both buttons first check the phone with
 * InputValidator. A successful login is handed to the hosting PageContainerActivity. The back
 * button's visibility comes from a value set before the views are built.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.CountdownListener;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.CountDownHelper;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * 手机号+短信验证码登录界面
 */
public class PhoneLoginFragment extends BaseFragment {

    private EditText phoneEdit; //手机号输入框
    private EditText vercodeEdit; //验证码输入框
    private TextView sendVercodeView; //发送验证码按钮
    private Button loginButton; //登录按钮
    private TextView accountLoginView; //账号登录
    private View backView; //返回按钮

    /**
     * Created anew for each successful code request. It is cancelled in onDestroy so its ticks no
     * longer touch the views of a destroyed page.
     */
    private CountDownHelper countDownTimer; //倒计时

    /**
     * Applied to the back view in initViews, so setBackVisibility must be called before the page
     * is shown. The default 0 equals View.VISIBLE.
     */
    private int backVisibility;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_phone_login");
    }

    @Override
    protected void beforeInitViews() {
    }

    @Override
    protected void initViews() {
        phoneEdit = findView("et_phone");
        vercodeEdit = findView("et_vercode");
        sendVercodeView = findView("tv_send_vercode");
        loginButton = findView("btn_login");
        accountLoginView = findView("tv_go_account_login");
        backView = findView("tv_back");
        backView.setVisibility(backVisibility);
    }

    @Override
    protected void initListeners() {
        // All four clickable views share this fragment as listener, and onClick tells them apart
        // by identity.
        sendVercodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "手机号登录";
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            goBack();
        } else if (view == accountLoginView) {
            // Uses the tag account_login_tag, which QuickLoginFragment also uses when it opens the
            // same page.
            startFragment(new AccountLoginFragment(), "account_login_tag");
        } else {
            // Both buttons check the phone first; login then needs a non-empty code.
            String phone = phoneEdit.getText().toString().trim();
            // trim removes surrounding spaces, so " 1234 " is sent as "1234", and a code of only
            // spaces counts as empty.
            String vercode = vercodeEdit.getText().toString().trim();
            if (!InputValidator.isValidPhone(getContext(), phone)) {
                showResToast("com_dorvolin_toast_phone_error");
            } else if (view == sendVercodeView) {
                sendVercode(phone);
            } else if (TextUtils.isEmpty(vercode)) {
                showResToast("com_dorvolin_toast_vercode_error");
            } else {
                login(phone, vercode);
            }
        }
    }

    /**
     * A failure is shown by the sender's toast of the server message.
     */
    private void sendVercode(String phone) {
        LoginApi.getInstance().sendCode(getContext(), phone, "login", new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                showResToast("com_dorvolin_toast_send_vercdoe");
                // 60000 ms in total with 1000 ms steps. The label starts at "60s", and each tick
                // shows the whole seconds left. For example, 42500 ms left gives 42500 / 1000 =
                // 42, shown as "42s", because long division drops the fraction.
                countDownTimer = new CountDownHelper(getContext(), 60000, 1000, new CountdownListener() {
                    @Override
                    public void onStart() {
                        sendVercodeView.setEnabled(false);
                        sendVercodeView.setText("60s");
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendVercodeView.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the button is enabled again and its label is
                        // reset from the string resource.
                        sendVercodeView.setEnabled(true);
                        sendVercodeView.setText(getString("com_dorvolin_btn_vercode"));
                    }
                });
                countDownTimer.start();
            }

            // Overriding onFailure catches a failure whichever of onFail or onFailure the sender
            // calls, because LoginCallback forwards each to the other.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void login(String phone, String vercode) {
        LoginApi.getInstance().loginPhoneAccount(getContext(), phone, vercode, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // The cast expects loginPhoneAccount to deliver a LoginResponse; any other
                // BaseResponse would throw ClassCastException. The last onLoginSuccess argument is
                // false here, while guest login passes whether the account was just made.
                LoginResponse loginResponse = (LoginResponse) data;
                // The reply can arrive after the page is gone; the host must be a
                // PageContainerActivity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((PageContainerActivity) getActivity()).onLoginSuccess(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                }
            }

            // Left empty like the one in sendVercode; it still receives failures sent under either
            // method name.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code request succeeded, so it can still be null here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setBackVisibility(int backVisibility) {
        this.backVisibility = backVisibility;
    }
}
