/*
 * Offers three ways in: guest, phone login and account login, and each option starts the matching
 * fragment. The guest option first fetches a quick account through LoginApi, then opens
 * AccountRegisterFragment with that username and password as arguments, so the registration form
 * starts prefilled.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.response.BalanceResponse;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.util.DeviceInfo2;
import com.dorvolin.sdk.util.ResourceUtil;

/*
 * 选择登录方式 游客登录/手机登录/账号登录
 */
public class ChooseLoginFragment extends BaseFragment {

    private TextView guestLoginView;  // 游客登录
    private TextView phoneLoginView;  // 手机号登录
    private TextView accountLoginView;  // 账号登录

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "com_dorvolin_fragment_choose_login");
    }

    @Override
    protected void initViews() {
        guestLoginView = findView("tv_guest_login");
        phoneLoginView = findView("tv_phone_login");
        accountLoginView = findView("tv_account_login");

        // The guest option is shown only when DeviceInfo2.hasNoStoredRecord returns true.
        // Otherwise it is GONE and takes no layout space.
        if (DeviceInfo2.hasNoStoredRecord(getContext())){
            guestLoginView.setVisibility(View.VISIBLE);
        } else {
            guestLoginView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected void initListeners() {
        guestLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "选择账号登录";
    }

    @Override
    public void onClick(View v) {
        if (v == guestLoginView){
            // The register page opens only after the fetch succeeds, so a failed fetch opens
            // nothing. AccountRegisterFragment then runs its own fetch, and that result overwrites
            // the values prefilled here.
            LoginApi.getInstance().fetchQuickAccount(getActivity(), new LoginCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    BalanceResponse balanceResponse = (BalanceResponse) response;
                    AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
                    Bundle bundle = new Bundle();
                    // These keys must match the constants that AccountRegisterFragment reads in
                    // beforeInitViews.
                    bundle.putString(AccountRegisterFragment.KEY_USERNAME, balanceResponse.getUsername());
                    bundle.putString(AccountRegisterFragment.KEY_PWD, balanceResponse.getPassword());
                    accountRegisterFragment.setArguments(bundle);
                    startFragment(accountRegisterFragment, "account_register_tag");
                }

                @Override
                public void onFailure(int code, String errorMsg) {

                }
            });
        } else if (v == phoneLoginView) {
            // The phone and account options open fresh fragments under the same tags other pages
            // use for those screens.
            startFragment(new PhoneLoginFragment(), "phone_login_tag");
        } else if (v == accountLoginView) {
            startFragment(new AccountLoginFragment(), "account_login_tag");
        }
    }

    private ChooseCallback callback;

    public ChooseCallback getCallback() {
        return callback;
    }

    public void setCallback(ChooseCallback callback) {
        this.callback = callback;
    }

    public interface ChooseCallback{
        public void onLoginChosen();
    }
}
