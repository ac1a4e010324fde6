/*
 * Shows the account name and password generated for a guest login and moves on to the game after a
 * five-second countdown or when the enter button is tapped. The LoginResponse comes from the
 * fragment arguments, and both paths end in enterGame, which hands it to the host
 * PageContainerActivity.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.CountdownListener;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.CountDownHelper;
import com.dorvolin.sdk.util.KeyboardUtil;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * 游客登录自动生成账号密码显示
 */
public class SaveGuestAccountFragment extends BaseFragment {

    /**
     * Argument key under which the caller must store a serializable LoginResponse; beforeInitViews
     * reads and casts it before the views are filled.
     */
    public static String LOGIN_RESPONSE_KEY = "loginResponse";
    private LoginResponse accountInfo;
    private String userName;
    private String password;


    private CountDownHelper countDownTimer; //游戏进入倒计时

    private TextView accountView,passwordView; //随机生成账号密码
    private Button enterButton; //进入游戏按钮

    @Override
    protected int getLayoutId() {
        setEnabled(false);
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_save_guest_account");
    }

    @Override
    protected void initViews() {
        accountView = findView("tv_account");
        passwordView = findView("tv_pwd");
        enterButton = findView("btn_enter");

        accountView.setText("账号：" + accountInfo.getUserName());
        passwordView.setText("密码：" + accountInfo.getPassword());
        // The button starts at 5, and each tick formats the remaining whole seconds into the same
        // string, e.g. 3999 ms shows 3.
        String enterText = String.format(ResourceUtil.getString(getContext(),"com_dorvolin_enter_game"),5);
        enterButton.setText(enterText);
        countDownTimer = new CountDownHelper(getContext(), 5000, 1000, new CountdownListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(long millisUntilFinished) {
                String enterText = String.format(ResourceUtil.getString(getContext(),"com_dorvolin_enter_game"),millisUntilFinished/1000);
                enterButton.setText(enterText);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the game is entered just as a tap would enter it.
                enterGame();
            }
        });
        countDownTimer.start();

    }

    @Override
    protected void beforeInitViews() {
        accountInfo = (LoginResponse) getArguments().getSerializable(LOGIN_RESPONSE_KEY);
        userName = accountInfo.getUserName();
        password = accountInfo.getPassword();
    }

    @Override
    protected void initListeners() {
        enterButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "游客账号保存";
    }

    @Override
    public void onClick(View view) {
        if (view == enterButton) {
            enterGame();
        }
    }

    private void enterGame() {
        // Cancelling and nulling the timer first stops it from ticking after entry; a second call
        // skips the cancel because the field is already null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The host is called only while the activity exists and is not finishing, and it must be a
        // PageContainerActivity for the cast to hold.
        if (getActivity() != null && !getActivity().isFinishing()) {
            KeyboardUtil.hideKeyboard(getActivity(), mView);
            ((PageContainerActivity) getActivity()).onLoginSuccess(accountInfo,accountInfo.getUserName(),accountInfo.getPassword(),false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }


}
