/*
 * Collects a one-time code of 4 or 6 digits for a login already held as a LoginResponse in the
 * arguments, and completes that login once LoginApi.checkDynamicCode accepts the code. The code is
 * typed into a row of single-digit boxes, either 4 or 6 of them depending on the response's OTP
 * length. It can also come from the clipboard, which is read on each resume. Both paths meet in
 * submitCode, which joins the digits, checks the length and sends the request. A success hands the
 * stored response to PageContainerActivity, and a failure clears the boxes for another try.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

import java.io.Serializable;

/**
 * 动态密码登录页面
 */
public class DynamicLoginFragment extends BaseFragment {
    private TextView switchAccountView;
    private LinearLayout layout4;
    private LinearLayout layout6;

    /**
     * Attempt counter for readClipboardCode, reset to 1 on every resume. Reads continue while it
     * is 4 or less, which allows four attempts.
     */
    private int retryCount = 1;

    public static final String KEY_LOGIN_RESPONSE = "login_response";
    /**
     * Set from the arguments in beforeInitViews and read by initViews for the OTP length, so the
     * arguments must carry it under KEY_LOGIN_RESPONSE.
     */
    private LoginResponse loginResponse;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_dynamic_pwd");
    }

    @Override
    protected void initViews() {
        layout4 = findView("ll_et4");
        layout6 = findView("ll_et6");
        switchAccountView = findView("tv_switch_account");

        switchAccountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        switchAccountView.getPaint().setAntiAlias(true);
        // An OTP length of exactly 6 shows the six-box row. Any other value, including 4, shows
        // the four-box row.
        if (loginResponse.getOtpLength() == 6){
            layout6.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.GONE);
        } else {
            layout4.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.GONE);
        }
        if (layout6.getVisibility() == View.VISIBLE) {
            layout6.getChildAt(0).requestFocus();
        } else {
            layout4.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重置重试次数
        retryCount = 1;
        // Reading on resume lets a code copied in another app be picked up when the user comes
        // back.
        readClipboardCode();
    }

    /**
     * Reads the first clip item and submits it only if it is exactly 4 or 6 characters, all
     * digits: "123456" is submitted, while "12345" or "12 34" is ignored with no retry. Any
     * exception, such as no clip or an item without text, schedules another read on the main
     * thread after 100ms. Failures at counts 1 to 4 each retry, but the fourth raises the count to
     * 5, so the scheduled call then does nothing.
     */
    private void readClipboardCode() {
        if (retryCount <= 4){
            try{
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                //检索剪切板内容
                ClipData cd = cm.getPrimaryClip();
                ClipData.Item item = cd.getItemAt(0);
                //获得剪切板的内容
                String pasteData = item.getText().toString();
                Logger.d("获取到剪切板内容长度: " + pasteData.length());
                if ((pasteData.length() == 4 || pasteData.length() == 6) && TextUtils.isDigitsOnly(pasteData)){
                    // The clip is replaced with empty text right after submitting, so a later
                    // resume does not send the same code again.
                    submitCode(pasteData);
                    // 剪切板内容置空
                    cm.setPrimaryClip(ClipData.newPlainText("Label", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("重试获取到剪切板内容次数： " + retryCount);
                retryCount ++;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readClipboardCode();
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void beforeInitViews() {
        Bundle bundle = getArguments();
        if (bundle != null){
            Serializable serializable = bundle.getSerializable(KEY_LOGIN_RESPONSE);
            if (serializable != null){
                loginResponse = (LoginResponse) serializable;
            }
        }
    }

    @Override
    protected void initListeners() {
        switchAccountView.setOnClickListener(this);

        // Each box stores its index as its tag, so its watcher and key listener can find the next
        // and previous boxes.
        final int layout4Count = layout4.getChildCount();
        for (int i = 0; i < layout4Count; i++) {
            EditText editText = (EditText) layout4.getChildAt(i);
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                // 输入完一个EditText后，获取焦点到下一个EditText中，如果已经到最后一个了结束输入请求服务
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means one character was inserted. Focus then moves to the box at
                    // tag + 1, or, on the last box, the boxes are submitted. For example, with 4
                    // boxes, typing in tag 3 gives 4, which is not below 4, so submitCode runs.
                    // Clearing a box inserts nothing, so it never moves focus.
                    if (count == 1) {
                        if ((int) editText.getTag() + 1 < layout4Count) {
                            layout4.getChildAt((int) editText.getTag() + 1).requestFocus();
                        } else {
                            // 至此，用户已输入动态码的所有位，进行动态码认证
                            submitCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //监听删除键
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    Logger.d("KeyEvent = " + event.toString());
                    //事件按下和弹起会各触发一次onKey()，只在弹起时处理删除
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Consuming the press keeps the box from applying its own delete, so only
                        // the release branch below changes any text.
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        // On release, a filled box is emptied. An empty box instead empties the
                        // previous box and moves focus back, so delete in empty box 2 clears box
                        // 1. In an empty first box nothing happens and false is returned.
                        EditText currentEditText = (EditText) layout4.getChildAt((int)editText.getTag());
                        if(!TextUtils.isEmpty(currentEditText.getText().toString())){
                            //如果当前焦点输入框有值，则clear此输入框
                            currentEditText.setText("");
                            return true;
                        }else if((int)editText.getTag() - 1 >= 0){
                            //如果当前焦点输入框为空，则clear前一个输入框
                            EditText preEditText = (EditText) layout4.getChildAt((int)editText.getTag()-1);
                            preEditText.setText("");
                            //将焦点放入前一个输入框
                            preEditText.requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // 让第一个edit获取焦点
        layout4.getChildAt(0).requestFocus();

        // The six-box row repeats the four-box wiring, with layout6Count as the limit.
        final int layout6Count = layout6.getChildCount();
        for (int i = 0; i < layout6Count; i++) {
            EditText editText = (EditText) layout6.getChildAt(i);
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                // 输入完一个EditText后，获取焦点到下一个EditText中，如果已经到最后一个了结束输入请求服务
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 1) {
                        if ((int) editText.getTag() + 1 < layout6Count) {
                            layout6.getChildAt((int) editText.getTag() + 1).requestFocus();
                        } else {
                            // 至此，用户已输入动态码的所有位，进行动态码认证
                            submitCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //监听删除键
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    Logger.d("KeyEvent = " + event.toString());
                    //事件按下和弹起会各触发一次onKey()，只在弹起时处理删除
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        EditText currentEditText = (EditText) layout6.getChildAt((int)editText.getTag());
                        if(!TextUtils.isEmpty(currentEditText.getText().toString())){
                            //如果当前焦点输入框有值，则clear此输入框
                            currentEditText.setText("");
                            return true;
                        }else if((int)editText.getTag() - 1 >= 0){
                            //如果当前焦点输入框为空，则clear前一个输入框
                            EditText preEditText = (EditText) layout6.getChildAt((int)editText.getTag()-1);
                            preEditText.setText("");
                            //将焦点放入前一个输入框
                            preEditText.requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // 让第一个edit获取焦点
        layout6.getChildAt(0).requestFocus();
    }

    @Override
    public String getPageName() {
        return "动态密码登录";
    }

    /**
     * A non-empty argument is used as the whole code. Null or empty means the code is joined, in
     * order, from the boxes of the visible row. The result must be 4 or 6 characters, otherwise an
     * error toast is shown and no request is sent. For example, boxes "1", "2", "", "4" join to
     * "124", length 3, so nothing is sent.
     */
    private void submitCode(String dynamicCodeFromClipData) {
        Logger.d("dynamicCodeFromClipData is empty = " + TextUtils.isEmpty(dynamicCodeFromClipData));
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(dynamicCodeFromClipData)){
            sb.append(dynamicCodeFromClipData);
        } else {
            if (layout6.getVisibility() == View.VISIBLE){
                for (int i = 0; i < layout6.getChildCount(); i++) {
                    sb.append(((EditText)layout6.getChildAt(i)).getText().toString().trim());
                }
            } else {
                for (int i = 0; i < layout4.getChildCount(); i++) {
                    sb.append(((EditText)layout4.getChildAt(i)).getText().toString().trim());
                }
            }
        }
        String dynamicCode = sb.toString();
        if (TextUtils.isEmpty(dynamicCode) || (dynamicCode.length() != 4 && dynamicCode.length() != 6)) {
            ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_dynamic_code_error"));
            return;
        }

        // 请求动态密码认证
        LoginApi.getInstance().checkDynamicCode(getContext(), dynamicCode, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A success completes the login held from the arguments, with auth type "0" and
                // that response's own username and password. The activity checks skip a screen
                // that is closing.
                if (loginResponse != null){
                    loginResponse.setAuthType("0");
                    if (getActivity() != null && !getActivity().isFinishing()){
                        ((PageContainerActivity)getActivity()).onLoginSuccess(loginResponse, loginResponse.getUserName(),
                                loginResponse.getPassword(), false);
                    }
                } else {
                    Logger.e("mLoginResponseData == null");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A failure empties the visible row and refocuses its first box so the code can be
                // typed again. Emptying inserts no text, so the watchers do not submit again.
                if (layout6.getVisibility() == View.VISIBLE){
                    for (int i = 0; i < layout6.getChildCount(); i++) {
                        ((EditText)layout6.getChildAt(i)).setText("");
                    }
                    layout6.getChildAt(0).requestFocus();
                } else {
                    for (int i = 0; i < layout4.getChildCount(); i++) {
                        ((EditText)layout4.getChildAt(i)).setText("");
                    }
                    layout4.getChildAt(0).requestFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == switchAccountView) {
            // 点击切换其他账号登录
            if(!popBackStackImmediateTo("quick_login_tag")){
                startFragment(new QuickLoginFragment(), "quick_login_tag");
            }
        }
    }
}
