/*
 * Lists the accounts kept on the device and logs in with the one the user taps. If that account
 * has a stored password, it goes to LoginApi; otherwise account login opens with the name filled
 * in. Guest login and a link to the other login methods are also offered. One account map, read
 * before the views are built, feeds both the list rows and the password lookup, so the two agree.
 * Each successful login goes to the hosting PageContainerActivity.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 快速登录界面：列出已保存的账号，点选即用保存的密码登录；也可游客登录
 */
public class QuickLoginFragment extends BaseFragment {

    private ListView accountListView; //已保存账号列表
    private TextView otherLoginView; //其他方式登录
    private TextView guestLoginView; //游客登录

    /**
     * Saved accounts, last used first, each mapped to its password ("" when only a token is kept).
     */
    private Map<String, String> accounts;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_quick_login");
    }

    @Override
    protected void beforeInitViews() {
        // Loaded here so it is ready when initViews builds the adapter from its keys.
        accounts = AccountStorage.getSavedAccounts(getContext(), true);
    }

    @Override
    protected void initViews() {
        accountListView = findView("lv_account");
        otherLoginView = findView("tv_other_login");
        guestLoginView = findView("tv_guest_login");
        // Each row is the name of a saved account, so the item layout's root must be a TextView.
        accountListView.setAdapter(new ArrayAdapter<>(getContext(),
                ResourceUtil.getLayoutId(getContext(), "com_dorvolin_layout_listview_item"),
                new ArrayList<>(accounts.keySet())));
    }

    @Override
    protected void initListeners() {
        otherLoginView.setOnClickListener(this);
        guestLoginView.setOnClickListener(this);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's item is the account name string, which login then uses as the
                // key into accounts.
                login((String) parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * An account kept without a password opens account login with its name filled in.
     */
    private void login(final String account) {
        // get returns null for a name not in the map. isEmpty treats null like "", so both cases
        // open account login.
        final String password = accounts.get(account);
        if (TextUtils.isEmpty(password)) {
            AccountLoginFragment fragment = new AccountLoginFragment();
            Bundle bundle = new Bundle();
            // The name is passed as an argument under AccountLoginFragment.userNameKey for that
            // page to fill in.
            bundle.putString(AccountLoginFragment.userNameKey, account);
            fragment.setArguments(bundle);
            startFragment(fragment, "account_login_tag");
            return;
        }
        // account and password are final, so the success callback reports the same pair that was
        // sent.
        LoginApi.getInstance().loginNormalAccount(getContext(), account, password, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // The reply can arrive after the page has closed, so the activity is checked
                // first. The cast requires the host to be a PageContainerActivity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((PageContainerActivity) getActivity()).onLoginSuccess((LoginResponse) data, account, password, false);
                }
            }

            // Empty; because of LoginCallback's forwarding it still receives failures sent as
            // onFail.
            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    @Override
    public String getPageName() {
        return "快速登录";
    }

    @Override
    public void onClick(View v) {
        if (v == otherLoginView) {
            // Other login methods open ChooseLoginFragment under its own tag.
            startFragment(new ChooseLoginFragment(), "choose_login_tag");
        } else if (v == guestLoginView) {
            loginGuest();
        }
    }

    /**
     * The server keeps one guest account a device; a newly made one shows its generated account and
     * password first (SaveGuestAccountFragment).
     */
    private void loginGuest() {
        LoginApi.getInstance().loginGuest(getContext(), new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                LoginResponse loginResponse = (LoginResponse) data;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((PageContainerActivity) getActivity()).onLoginSuccess(loginResponse, loginResponse.getUserName(),
                            loginResponse.getPassword(), loginResponse.getRegisterFlag() == 1);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }
}
