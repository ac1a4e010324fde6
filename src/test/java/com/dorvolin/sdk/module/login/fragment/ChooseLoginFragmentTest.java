/*
 * Saves a phone account that has only a token and no password, then opens the choose-login page
 * from quick login. The guest option must be visible there. Phone login must open its page, and
 * back must return to the choice. The guest option must lead to the register page filled with a
 * server-made account name that InputValidator accepts.
 */
package com.dorvolin.sdk.module.login.fragment;

import static com.dorvolin.sdk.module.login.LoginScreens.click;
import static com.dorvolin.sdk.module.login.LoginScreens.page;
import static com.dorvolin.sdk.module.login.LoginScreens.text;
import static com.dorvolin.sdk.module.login.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.LoginScreens;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.InputValidator;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseLoginFragmentTest {

    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void otherWaysFromQuickLoginLeadToPhoneLoginAndWithoutPasswordsToANewAccount() throws Exception {
        // Stored with saveAccountToken rather than saveAccount, so the device keeps no password
        // for this account; the guest-option visibility check below depends on that.
        AccountStorage.saveAccountToken(RuntimeEnvironment.getApplication(), "13900139000", "token-only");
        FragmentActivity login = LoginScreens.open();
        click(page(login, "quick_login_tag"), "tv_other_login");
        Fragment choose = page(login, "choose_login_tag");
        assertEquals("no account with a password is kept", View.VISIBLE, view(choose, "tv_guest_login").getVisibility());

        click(choose, "tv_phone_login");
        page(login, "phone_login_tag");
        login.onBackPressed();
        click(page(login, "choose_login_tag"), "tv_guest_login");
        Fragment register = page(login, "account_register_tag");
        // The account field may still be empty when the page appears and fills once the server
        // answers, so it is polled before being validated.
        TestEnv.await("an account from the server", () -> !text(register, "et_account").isEmpty());
        assertTrue(InputValidator.isValidAccount(login, text(register, "et_account")));
    }
}
