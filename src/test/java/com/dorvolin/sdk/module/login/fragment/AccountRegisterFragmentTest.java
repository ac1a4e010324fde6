/*
 * Walks a new user through the register page reached by Launcher.toLoginScreen. The short account,
 * the short password and the unticked terms box each fail in turn, and each failure is read from
 * its toast. The server-made account is then submitted with every check passing. Instead of the
 * game, the real-name certification activity must start. The login response waits in
 * LoginResultNotifier.pendingResponse, the account is saved with its password, and the login
 * activity is finishing.
 */
package com.dorvolin.sdk.module.login.fragment;

import static com.dorvolin.sdk.module.login.LoginScreens.page;
import static com.dorvolin.sdk.module.login.LoginScreens.string;
import static com.dorvolin.sdk.module.login.LoginScreens.text;
import static com.dorvolin.sdk.module.login.LoginScreens.toastOf;
import static com.dorvolin.sdk.module.login.LoginScreens.type;
import static com.dorvolin.sdk.module.login.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.Launcher;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.login.LoginResultNotifier;
import com.dorvolin.sdk.util.AccountStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountRegisterFragmentTest {

    @Test
    public void newUserEntersTheGameWithTheServerMadeAccountOnceTheChecksPass() throws Exception {
        FragmentActivity login = (FragmentActivity) Launcher.toLoginScreen()[1];
        Fragment register = page(login, "account_register_tag");
        // The prefilled values are read first and typed back after each failed check, so only one
        // check fails at a time.
        String account = text(register, "et_account");
        String password = text(register, "et_pwd");
        CheckBox terms = view(register, "cb_term");
        assertTrue("the config asks for the terms box ticked", terms.isChecked());

        // ab1 fails the account check while the password is still the valid prefilled one, so the
        // toast must be the account error alone.
        type(register, "et_account", "ab1");
        assertEquals(string("com_dorvolin_toast_account_error"), toastOf(register, "btn_enter_game"));
        type(register, "et_account", account);
        type(register, "et_pwd", "12345");
        assertEquals(string("com_dorvolin_toast_pwd_error"), toastOf(register, "btn_enter_game"));
        type(register, "et_pwd", password);
        // Unticking the box leaves the terms reminder as the only failing check; the box is ticked
        // again before the real submit.
        terms.performClick();
        assertEquals(string("com_dorvolin_toast_remind_read_term"), toastOf(register, "btn_enter_game"));
        terms.performClick();

        // The submit goes through performClick directly, without idling the looper, and the reset
        // makes sure the save-account toast read below comes from this submit.
        ShadowToast.reset();
        view(register, "btn_enter_game").performClick();
        Intent[] next = new Intent[1];
        TestEnv.await("certification", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("the config asks for real-name certification at login",
                CertificationActivity.class.getName(), next[0].getComponent().getClassName());
        // While certification is open, the login response is held in the static
        // LoginResultNotifier.pendingResponse, and its user name must be the registered account.
        assertEquals(account, LoginResultNotifier.pendingResponse.getUserName());
        assertEquals(string("com_dorvolin_toast_save_account"), ShadowToast.getTextOfLatestToast());
        assertEquals(password, AccountStorage.getSavedAccounts(login, false).get(account));
        assertTrue(login.isFinishing());
    }
}
