/*
 * Shows a registration form whose account and password fields are prefilled twice: first from the
 * fragment arguments, then from a quick-account fetch that beforeInitViews starts. beforeInitViews
 * loads the arguments and the saved agreement flag, and starts that fetch. initViews binds the
 * views and writes those values into them. initListeners builds the agreement text, wires the
 * clicks, and sets up either a show/hide password checkbox or, when the layout has none, clear
 * icons inside both fields. Tapping enter validates the input and registers through LoginApi, and
 * a success goes to the hosting PageContainerActivity with the trimmed account and password.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.BalanceResponse;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.DrawableTouchHelper;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.KeyboardUtil;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.SpanUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.textview.TextLinkSpan;

public class AccountRegisterFragment extends BaseFragment {

    /**
     * Argument keys for the prefilled username and password. ChooseLoginFragment fills them from a
     * quick-account response, and a missing key falls back to an empty string.
     */
    public static final String KEY_USERNAME = "quick_register_username";
    public static final String KEY_PWD = "quick_register_pwd";
    
    private View backView;
    private EditText accountEdit;
    private EditText pwdEdit;
    private Button enterButton;
    private CheckBox termCheckBox;
    private TextView termText;
    /**
     * Mirrors termCheckBox: it starts from the saved preference and is then updated by the
     * checkbox's change listener. onClick refuses to register while it is false.
     */
    private boolean termChecked;
    private TextView phoneLoginView;
    private TextView accountLoginView;

    /**
     * Passed to View.setVisibility only in initViews, so it must be set through setBackVisibility
     * before the views are built. The default 0 equals View.VISIBLE.
     */
    private int backVisibility;  // 控制返回键是否隐藏
    /**
     * Empty unless the arguments supply values, and never null because getString is given an empty
     * default.
     */
    private String defaultUsername = "";
    private String defaultPwd = "";

    /**
     * Both stay null when the layout has no such view. initListeners uses a null pwdCheckBox to
     * choose the clear-icon setup instead of the toggle.
     */
    private ImageView refreshView;
    private CheckBox pwdCheckBox;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_account_register");
    }

    @Override
    protected void initViews() {
        backView = findView("tv_back");
        accountEdit = findView("et_account");
        pwdEdit = findView("et_pwd");
        enterButton = findView("btn_enter_game");
        termCheckBox = findView("cb_term");
        termText = findView("tv_term");
        phoneLoginView = findView("tv_go_phone_login");
        accountLoginView = findView("tv_go_account_login");

        refreshView = findView("iv_refresh");
        pwdCheckBox = findView("cb_pwd");

        // The defaults fill the fields first, and a later fetchQuickAccount result overwrites them.
        accountEdit.setText(defaultUsername);
        pwdEdit.setText(defaultPwd);
        backView.setVisibility(backVisibility);
        // Applies the flag loaded in beforeInitViews. Afterwards, the listener added in
        // initListeners keeps termChecked in step with the box.
        termCheckBox.setChecked(termChecked);
    }

    @Override
    protected void beforeInitViews() {
        if (getArguments() != null) {
            defaultUsername = getArguments().getString(KEY_USERNAME, "");
            defaultPwd = getArguments().getString(KEY_PWD, "");
        }
        // A successful fetch replaces whatever the arguments prefilled, and a failure leaves the
        // fields as they are.
        LoginApi.getInstance().fetchQuickAccount(getActivity(), new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The success response is handled as a BalanceResponse that carries a username and
                // password.
                BalanceResponse balanceResponse = (BalanceResponse) response;
                accountEdit.setText(balanceResponse.getUsername());
                pwdEdit.setText(balanceResponse.getPassword());
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
        // 获取用户是否勾选用户协议，默认无勾选
        termChecked = PrefsUtil.getPreferences(getContext()).getBoolean("is_check_protocol", false);
    }

    @Override
    protected void initListeners() {
        enterButton.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // 协议文本
        termText.setText(getString("com_dorvolin_user_agreement1"));
        // The link opens a WebViewFragment whose ARG_URL comes from AppConfig. The span gets the
        // protocol color resource and a 10dp size converted to pixels.
        SpanUtil.appendClickable(termText, getString("com_dorvolin_user_agreement2"), new TextLinkSpan(mContext,new TextLinkSpan.ClickCallback() {
            @Override
            public void onSpanClick() {
                WebViewFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.ARG_URL, AppConfig.getUserAgreementUrl(getContext()));
                fragment.setArguments(bundle);
                startFragment(fragment, "webview_tag");
            }
        }).setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "com_dorvolin_color_protocol")))
           .setTextSize(DimenUtil.dp2px(mContext, 10)));
        termText.append(getString("com_dorvolin_user_agreement3"));
        // Same link setup as above, but it points at the privacy policy URL.
        SpanUtil.appendClickable(termText, getString("com_dorvolin_user_agreement4"), new TextLinkSpan(mContext,new TextLinkSpan.ClickCallback() {
            @Override
            public void onSpanClick() {
                WebViewFragment fragmentBack = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.ARG_URL, AppConfig.getPrivacyPolicyUrl(getContext()));
                fragmentBack.setArguments(bundle);
                startFragment(fragmentBack, "webview_tag");
            }
        }).setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "com_dorvolin_color_protocol")))
          .setTextSize(DimenUtil.dp2px(mContext, 10)));
        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termChecked = isChecked;
            }
        });

        // A layout without cb_pwd gets tap-to-clear icons in both fields. A layout with it gets
        // the password visibility toggle and the refresh button, which clears only the account
        // field in onClick.
        if (pwdCheckBox == null){
            setupInputIcons();
        } else {
            if (refreshView != null) {
                refreshView.setOnClickListener(this);
            }
            if (pwdCheckBox != null) {
                pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // 隐藏密码
                            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            // 显示密码
                            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                });
            }
        }

    }

    /**
     * Builds a left icon for each field plus a shared clear icon that shows on the right only
     * while the field holds text, and makes a tap handled by DrawableTouchHelper empty the field.
     * setCompoundDrawables draws each drawable at its existing bounds, which is why every icon
     * gets setBounds first. Without bounds an icon would have zero size.
     */
    private void setupInputIcons() {

        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The helper gets the field, the event and a callback that empties the field. Its
                // boolean becomes this listener's result, which tells the view whether the touch
                // was consumed.
                return DrawableTouchHelper.handleDrawableTouch(accountEdit, event, new DrawableTouchHelper.OnDrawableClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        accountEdit.setText("");
                    }
                });
            }
        });

        // Each size is read from a dimension resource. A failed lookup is caught, and a result of
        // 0 or less falls back to DimenUtil.dp2px(context, 16), so a missing
        // com_dorvolin_icon_account_width still yields a usable width.
        int accountDrawableWidth = 0;
        int accountDrawableHeight = 0;
        try {
            accountDrawableWidth = (int)getResources().getDimension(ResourceUtil.getDimenId(mContext, "com_dorvolin_icon_account_width"));
        } catch (Exception e) { e.printStackTrace(); }
        if (accountDrawableWidth <= 0) {
            accountDrawableWidth = DimenUtil.dp2px(getContext(), 16);
        }
        try {
            accountDrawableHeight = (int)getResources().getDimension(ResourceUtil.getDimenId(mContext, "com_dorvolin_icon_account_height"));
        } catch (Exception e) { e.printStackTrace(); }
        if (accountDrawableHeight <= 0) {
            accountDrawableHeight = DimenUtil.dp2px(getContext(), 16);
        }
        Drawable leftDrawable_account = getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "com_dorvolin_icon_account1"));
        leftDrawable_account.setBounds(0, 0, accountDrawableWidth, accountDrawableHeight);  // 设置图标尺寸（宽度和高度）

        int clearDrawableDimen = 0;
        try {
            clearDrawableDimen = (int)getResources().getDimension(ResourceUtil.getDimenId(mContext, "com_dorvolin_icon_clear_dimen"));
        } catch (Exception e) { e.printStackTrace(); }
        if (clearDrawableDimen <= 0) {
            clearDrawableDimen = DimenUtil.dp2px(getContext(), 16);
        }
        Drawable rightDrawable_clear = getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "com_dorvolin_icon_clear"));
        rightDrawable_clear.setBounds(0, 0, clearDrawableDimen, clearDrawableDimen);  // 设置图标尺寸（宽度和高度）

        // The password icon reuses the account icon's width and height resources, so both left
        // icons get the same size.
        int pwdDrawableWidth = 0;
        int pwdDrawableHeight = 0;
        try {
            pwdDrawableWidth = (int)getResources().getDimension(ResourceUtil.getDimenId(mContext, "com_dorvolin_icon_account_width"));
        } catch (Exception e) { e.printStackTrace(); }
        if (pwdDrawableWidth <= 0) {
            pwdDrawableWidth = DimenUtil.dp2px(getContext(), 16);
        }
        try {
            pwdDrawableHeight = (int)getResources().getDimension(ResourceUtil.getDimenId(mContext, "com_dorvolin_icon_account_height"));
        } catch (Exception e) { e.printStackTrace(); }
        if (pwdDrawableHeight <= 0) {
            pwdDrawableHeight = DimenUtil.dp2px(getContext(), 16);
        }
        Drawable leftDrawable_pwd = getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "com_dorvolin_icon_pwd"));
        leftDrawable_pwd.setBounds(0, 0, pwdDrawableWidth, pwdDrawableHeight);  // 设置图标尺寸（宽度和高度）

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Resetting the drawables on every change shows the clear icon only while the field is
            // non-empty: deleting the last character hides it, and typing the first one shows it
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    accountEdit.setCompoundDrawables(leftDrawable_account, null, null, null);
                } else {
                    accountEdit.setCompoundDrawables(leftDrawable_account, null, rightDrawable_clear, null);
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    pwdEdit.setCompoundDrawables(leftDrawable_pwd, null, null, null);
                } else {
                    pwdEdit.setCompoundDrawables(leftDrawable_pwd, null, rightDrawable_clear, null);
                }
            }
        });

        pwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return DrawableTouchHelper.handleDrawableTouch(pwdEdit, event, new DrawableTouchHelper.OnDrawableClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        pwdEdit.setText("");
                    }
                });
            }
        });
    }

    @Override
    public String getPageName() {
        return "普通账号注册";
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: account, then password, then terms, and only the first failure
        // is toasted. For example, a bad account with the box unchecked shows only the account
        // error. Values are trimmed before validation, and the same trimmed values are registered
        // and passed on.
        if (v == enterButton) {
            String account = accountEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            if (!InputValidator.isValidAccount(getContext(), account)){
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_account_error"));
            } else if (!InputValidator.isValidPassword(getContext(), pwd)) {
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_pwd_error"));
            } else if (!termChecked) {
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
            } else {
                LoginApi.getInstance().register(getContext(), account, pwd, "", "0", new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        LoginResponse loginResponse = (LoginResponse) response;
                        // The callback may arrive after the screen has closed, so the UI work runs
                        // only while the activity exists and is not finishing. The host must be a
                        // PageContainerActivity, or the cast throws ClassCastException.
                        if (getActivity() != null && !getActivity().isFinishing()){
                            KeyboardUtil.hideKeyboard(getActivity(), mView);
                            ToastUtil.showToastInActivity(getActivity(), getString("com_dorvolin_toast_save_account"));
                            ((PageContainerActivity)getActivity()).onLoginSuccess(loginResponse, account, pwd, false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        
                    }
                });
            }
        } else if (v == accountLoginView) {
            startFragment(new AccountLoginFragment(), "account_login_tag");
        } else if (v == phoneLoginView) {
            startFragment(new PhoneLoginFragment(), "phone_login_tag");
        } else if (v == backView) {
            goBack();
        } else if (v == refreshView) {
            accountEdit.setText("");
        }
    }

    /**
     * Only initViews reads this value, so calling it after the views are built does not change the
     * back view.
     */
    public void setBackVisibility(int backVisibility) {
        this.backVisibility = backVisibility;
    }
}
