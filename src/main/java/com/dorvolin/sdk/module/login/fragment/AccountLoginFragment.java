/*
 * Runs the user-name and password login page. beforeInitViews loads saved accounts into a list
 * adapter and reads a preset user name from the arguments. initViews and initListeners then use
 * that state to choose between layout variants, with or without separate dropdown and clear icons.
 * A popup list of saved accounts fills both fields on selection, and a keyboardShown flag
 * coordinates that popup with the soft keyboard through a global layout listener. The login button
 * validates the input, calls LoginApi and hands the result to
 * PageContainerActivity.onLoginSuccess.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.app.Instrumentation;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.DrawableTouchHelper;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.KeyboardUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountLoginFragment extends BaseFragment{
    /**
     * Argument key read in beforeInitViews to prefill the account field.
     */
    public static final String userNameKey = "user_name";

    // 用户名
    private EditText accountEdit;
    // 密码
    private EditText pwdEdit;
    // 返回上一页
    private View backView;
    // 登录
    private Button loginButton;
    // 找回密码
    private TextView retrievePwdText;
    // 账号注册
    private TextView registerText;
    // 自动填充的用户名
    private String presetUserName;
    // 控制返回上一页按钮是否可见
    private int visibility = View.VISIBLE;
    // 上次布局的高度
    private int lastLayoutHeight = 0;
    // 下拉列表显示后置为true，此时若键盘弹出，会模拟返回键将其关闭
    private boolean keyboardShown = false;
    // 已有帐号下拉控件，点击后会展示已保存的账号列表
    private ImageView moreIcon;
    /**
     * Optional container; when the layout has it, the popup takes its width and anchors below it
     * instead of the account field.
     */
    private LinearLayout accountLayout;
    // 清除输入框内容控件，点击后会清除输入框所有内容
    private ImageView clearIcon;
    /**
     * Maps each saved account name to its stored password; a selected list entry looks up its
     * password here.
     */
    private Map<String, String> savedPasswords;
    /**
     * Holds the saved account names; it stays null when none are saved, which hides the dropdown
     * trigger in initViews.
     */
    private List savedAccounts;
    private ArrayAdapter<String> accountAdapter;
    /**
     * Created only when saved accounts exist, so the list listeners and the popup content depend
     * on it being non-null.
     */
    private ListView accountListView;
    /**
     * Built lazily on the first toggleDropdown call and reused afterwards, keeping the width
     * measured at that first opening.
     */
    private PopupWindow dropdownPopup;
    // 手机号登录按钮
    private TextView phoneLoginText;

    @Override
    protected int getLayoutId() {
        // The page layout is looked up by resource name.
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_account_login");
    }

    @Override
    protected void initViews() {
        accountEdit = findView("et_account");
        pwdEdit = findView("et_pwd");
        backView = findView("tv_back");
        loginButton = findView("btn_login");
        retrievePwdText = findView("tv_go_retrieve_pwd");
        registerText = findView("tv_go_account_register");

        // presetUserName is filled in beforeInitViews, so that method must have run before this
        // one.
        if(!TextUtils.isEmpty(presetUserName)){
            accountEdit.setText(presetUserName);
        }

        // The visibility stored by setVisibility is applied only here, when the views are built.
        backView.setVisibility(visibility);

        watchKeyboard();

        moreIcon = findView("iv_more");
        clearIcon = findView("iv_clear");
        accountLayout = findView("ll_account");

        phoneLoginText = findView("tv_go_phone_login");

        // The clear icon starts hidden; the password watcher shows it once the field has text.
        if(clearIcon != null){
            clearIcon.setVisibility(View.GONE);
        }
        // Without a separate more icon, the dropdown arrow is drawn as the account field's
        // right-hand drawable, and the touch listener in initListeners hit-tests it.
        if(moreIcon == null){
            if(savedAccounts != null){
                accountEdit.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtil.getDrawableId(getContext(), "com_dorvolin_icon_account1"),
                        0,
                        ResourceUtil.getDrawableId(getContext(), "com_dorvolin_icon_dropdown"),
                        0
                );
            } else {
                accountEdit.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtil.getDrawableId(getContext(), "com_dorvolin_icon_account1"),
                        0,
                        0,
                        0
                );
            }
        } else {
            if(savedAccounts != null){
                moreIcon.setVisibility(View.VISIBLE);
            } else {
                moreIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Treats a drop of more than 150 px in the visible frame height as the keyboard appearing. For
     * example, 1920 to 1100 is a drop of 820. If the popup was just opened (keyboardShown), a back
     * key press closes the keyboard. Otherwise any open popup is dismissed so the keyboard and the
     * list don't overlap.
     */
    private void watchKeyboard(){
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mView.getWindowVisibleDisplayFrame(r);
                int currentLayoutHeight = r.bottom - r.top;
                if(lastLayoutHeight - currentLayoutHeight > 150){
                    // 键盘出现
                    if(keyboardShown){
                        // 返回关闭键盘
                        new Thread(){
                            // sendKeyDownUpSync must not be called on the main thread, so it runs
                            // on a new thread.
                            public void run(){
                                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                keyboardShown = false;
                            }
                        }.start();
                    } else {
                        if(dropdownPopup != null && dropdownPopup.isShowing()){
                            dropdownPopup.dismiss();
                        }
                    }
                }
                // Updated on every layout pass so each comparison uses the previous height. On the
                // first pass the old height is 0, the difference is negative and nothing happens.
                lastLayoutHeight = currentLayoutHeight;
            }
        });
    }

    @Override
    protected void beforeInitViews() {
        // The false argument is passed through unchanged; an empty map leaves the list, adapter
        // and savedAccounts null.
        savedPasswords = AccountStorage.getSavedAccounts(getContext(), false);
        if(savedPasswords != null && savedPasswords.size() > 0){
            accountListView = new ListView(getContext());
            // 存在保存账号
            savedAccounts = new ArrayList(savedPasswords.size());
            for(String account : savedPasswords.keySet()){
                savedAccounts.add(account);
            }
            accountAdapter = new ArrayAdapter<>(
                    getContext(),
                    ResourceUtil.getLayoutId(getContext(), "com_dorvolin_layout_listview_item"),
                    savedAccounts
            );
            accountListView.setAdapter(accountAdapter);
        }

        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing argument bundle leaves presetUserName null, and the field stays empty.
            presetUserName = bundle.getString(AccountLoginFragment.userNameKey);
        }
    }

    @Override
    protected void initListeners() {
        registerText.setOnClickListener(this);
        retrievePwdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        if(phoneLoginText != null){
            phoneLoginText.setOnClickListener(this);
        }

        // The list exists only when saved accounts exist, so this block is skipped otherwise.
        if(accountListView != null){
            accountListView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "com_dorvolin_round_rectangle_gray_stroke_gray"));
            accountListView.setSelector(getContext().getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), "com_dorvolin_selected_bg")));
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ArrayAdapter built from a resource id alone needs the item view to be a
                    // TextView, so this cast holds for that item layout.
                    TextView selectedAccountName = (TextView) view;
                    selectedAccountName.setSelected(true);
                    String targetUserName = selectedAccountName.getText().toString().trim();
                    accountEdit.setText(targetUserName);
                    accountEdit.setSelection(targetUserName.length());
                    // If the name has no saved entry, get returns null, and setText(null) leaves
                    // the password field empty.
                    pwdEdit.setText(savedPasswords.get(targetUserName));
                    dropdownPopup.dismiss();
                    // Cleared so the next keyboard opening is not closed automatically.
                    keyboardShown = false;
                }
            });
        }

        if(moreIcon == null){
            accountEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean consume = DrawableTouchHelper.handleDrawableTouch(accountEdit, event, new DrawableTouchHelper.OnDrawableClickListener() {
                        @Override
                        public void onClick(View target) {
                            toggleDropdown();
                        }
                    });
                    // Touches that miss the drawable clear the flag, so the keyboard the user
                    // opens by tapping the field stays open.
                    if(!consume){
                        keyboardShown = false;
                    }
                    return consume;
                }
            });
        } else {
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleDropdown();
                }
            });
        }

        if(clearIcon == null){
            pwdEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The right-hand drawable toggles between hidden and plain-text display and
                    // swaps the eye icon to match the new state.
                    boolean consume = DrawableTouchHelper.handleDrawableTouch(pwdEdit, event, new DrawableTouchHelper.OnDrawableClickListener() {
                        @Override
                        public void onClick(View target) {
                            TransformationMethod method = pwdEdit.getTransformationMethod();
                            // Compares by identity with the shared PasswordTransformationMethod
                            // instance; any other method counts as visible and switches back to
                            // hidden.
                            if(PasswordTransformationMethod.getInstance() == method){
                                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                pwdEdit.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableId(getContext(), "com_dorvolin_icon_pwd"), 0, ResourceUtil.getDrawableId(getContext(), "com_dorvolin_icon_pwd_show"), 0);
                            } else {
                                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                pwdEdit.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableId(getContext(), "com_dorvolin_icon_pwd"), 0, ResourceUtil.getDrawableId(getContext(), "com_dorvolin_icon_pwd_hide"), 0);
                            }
                        }
                    });
                    return consume;
                }
            });
        } else {
            clearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwdEdit.setText("");
                }
            });
        }

        // The watcher is added only when a clear icon exists, so the icon's visibility tracks
        // whether the password field is empty.
        if(clearIcon != null){
            pwdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable != null){
                        if(editable.length() > 0){
                            clearIcon.setVisibility(View.VISIBLE);
                        } else {
                            clearIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens or closes the saved-account popup. The width is measured only when the popup is first
     * created, with a transparent background. When opening, the popup hides the keyboard and sets
     * keyboardShown, so a keyboard that reappears is closed by watchKeyboard.
     */
    private void toggleDropdown(){
        if(dropdownPopup == null){
            dropdownPopup = new PopupWindow();
            int width;
            if(accountLayout != null){
                width = accountLayout.getMeasuredWidth();
            } else {
                width = accountEdit.getMeasuredWidth();
            }
            dropdownPopup.setWidth(width);
            dropdownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            dropdownPopup.setBackgroundDrawable(new ColorDrawable(0));
            dropdownPopup.setContentView(accountListView);
        }
        if(dropdownPopup.isShowing()){
            dropdownPopup.dismiss();
            keyboardShown = false;
        } else {
            if(accountLayout == null){
                dropdownPopup.showAsDropDown(accountEdit);
            } else {
                dropdownPopup.showAsDropDown(accountLayout);
            }

            // 显示后立即隐藏键盘
            KeyboardUtil.hideKeyboard(getActivity(), mView);

            // Set after showing; watchKeyboard reads it to send a back key instead of dismissing
            // the popup.
            keyboardShown = true;
        }
    }

    @Override
    public String getPageName() {
        // Returns the page name reported for this page.
        return "普通账号登录";
    }

    @Override
    public void onClick(View v) {
        if(v == retrievePwdText){
            RetrievePwdFragment retrievePwdFragment = new RetrievePwdFragment();
            startFragment(retrievePwdFragment, "retrieve_pwd_tag");

        } else if(v == registerText){
            AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
            startFragment(accountRegisterFragment, "account_register_tag");

        } else if(v == loginButton){
            // Both values are trimmed before validation, and the trimmed password is the one sent
            // and later saved.
            final String account = accountEdit.getText().toString().trim();
            final String password = pwdEdit.getText().toString().trim();

            // A failed check toasts and stops before any request is made.
            if(!InputValidator.isValidAccount(getContext(), account)){
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_account_error"));
                return;
            }

            if(!InputValidator.isValidPassword(getContext(), password)){
                ToastUtil.showToastInActivity(getContext(), ResourceUtil.getString(getContext(), "com_dorvolin_toast_pwd_error"));
                return;
            }

            LoginApi.getInstance().loginNormalAccount(getContext(), account, password, new LoginCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    final LoginResponse loginResponse = (LoginResponse) data;

                    // The callback can arrive after the activity has gone or started finishing; in
                    // that case the result is dropped. Otherwise the host is assumed to be
                    // PageContainerActivity, and the typed account and password go to
                    // onLoginSuccess.
                    if(getActivity() == null || getActivity().isFinishing()){
                        // Activity不存在或者被销毁
                        return;
                    }

                    ((PageContainerActivity) getActivity()).onLoginSuccess(loginResponse, account, password, false);
                }

                // Failures are not handled in this fragment.
                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });

        } else if(v == backView){
            goBack();

        } else if(v == phoneLoginText){
            // Phone login is pushed as a new page, so back returns to this one.
            startFragment(new PhoneLoginFragment(), "phone_login_tag");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissed so the popup does not stay attached after the page stops.
        if(dropdownPopup != null && dropdownPopup.isShowing()){
            dropdownPopup.dismiss();
        }
    }

    /**
     * 设置返回上一页按钮可见性
     *
     * @param visibility 可见性
     */
    public void setVisibility(int visibility) {
        // Only stored; initViews applies it, so calls after the views are built do not change the
        // back button.
        this.visibility = visibility;
    }
}
