/*
 * Tests password reset by SMS code for an account first made by phone login. The retrieve-password
 * page opens from account login, and its online-service link loads the host's /kefu page. Each
 * local check is tripped in turn and read from its toast: a bad phone on both buttons, then a
 * missing code, then a missing new password. After the code is sent, the countdown must survive
 * closing and reopening the page with the phone and the disabled button kept, while the closed
 * page's label stops. Finally the texted code and a new password reset the account, and login with
 * the new password stores it.
 */
package com.dorvolin.sdk.module.login.fragment;

import static com.dorvolin.sdk.module.login.LoginScreens.awaitLoggedIn;
import static com.dorvolin.sdk.module.login.LoginScreens.click;
import static com.dorvolin.sdk.module.login.LoginScreens.page;
import static com.dorvolin.sdk.module.login.LoginScreens.string;
import static com.dorvolin.sdk.module.login.LoginScreens.text;
import static com.dorvolin.sdk.module.login.LoginScreens.toastOf;
import static com.dorvolin.sdk.module.login.LoginScreens.type;
import static com.dorvolin.sdk.module.login.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.LoginScreens;
import com.dorvolin.sdk.util.AccountStorage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RetrievePwdFragmentTest {

    private static final String PHONE = "13700137000";
    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void passwordResetWithTheTextedCodeLetsTheAccountLogInWithTheNewOne() throws Exception {
        String account = LoginScreens.phoneAccount(backend.server, PHONE).getUserName();
        FragmentActivity login = LoginScreens.open();
        click(page(login, "account_register_tag"), "tv_go_account_login");
        click(page(login, "account_login_tag"), "tv_go_retrieve_pwd");
        Fragment reset = page(login, "retrieve_pwd_tag");

        click(reset, "tv_online_service");
        WebView service = view(page(login, "webview_tag"), "wv");
        assertEquals(System.getProperty("sswl.api.host") + "/kefu", shadowOf(service).getLastLoadedUrl());
        login.onBackPressed();
        // The page is looked up again after back, so later steps act on whatever instance is shown
        // now.
        reset = page(login, "retrieve_pwd_tag");

        type(reset, "et_phone", "123");
        assertEquals(string("com_dorvolin_toast_phone_error"), toastOf(reset, "tv_send_vercode"));
        assertEquals(string("com_dorvolin_toast_phone_error"), toastOf(reset, "btn_reset_pwd"));
        type(reset, "et_phone", PHONE);
        assertEquals(string("com_dorvolin_toast_vercode_error"), toastOf(reset, "btn_reset_pwd"));
        type(reset, "et_vercode", "123456");
        assertEquals(string("com_dorvolin_toast_pwd_error"), toastOf(reset, "btn_reset_pwd"));

        click(reset, "tv_send_vercode");
        // A final copy of the page for the lambda, since reset is reassigned later.
        Fragment sent = reset;
        TestEnv.await("the countdown", () -> text(sent, "tv_send_vercode").matches("5\\ds"));
        // Twenty idle seconds take a label between 50s and 59s down to between 30s and 39s, which
        // the reopened page's 3\ds check expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextView closed = view(sent, "tv_send_vercode");
        login.onBackPressed();
        // Read right after closing, as the baseline for the check that two more idle seconds leave
        // it unchanged.
        String atClose = closed.getText().toString();
        click(page(login, "account_login_tag"), "tv_go_retrieve_pwd");
        reset = page(login, "retrieve_pwd_tag");
        assertEquals("kept across reopening", PHONE, text(reset, "et_phone"));
        assertFalse(view(reset, "tv_send_vercode").isEnabled());
        String left = text(reset, "tv_send_vercode");
        assertTrue(left, left.matches("3\\ds"));
        // Two more seconds: a label still driven by a running countdown would have changed by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the closed page's countdown stopped", atClose, closed.getText().toString());

        type(reset, "et_vercode", backend.server.lastSmsCode(PHONE));
        type(reset, "et_new_pwd", "newpass1");
        ShadowToast.reset();
        click(reset, "btn_reset_pwd");
        TestEnv.await("account login", () -> login.getSupportFragmentManager().findFragmentByTag("account_login_tag").isResumed()
                && string("com_dorvolin_change_pwd_success").equals(ShadowToast.getTextOfLatestToast()));
        Fragment again = page(login, "account_login_tag");
        assertEquals(account, text(again, "et_account"));
        type(again, "et_pwd", "newpass1");
        click(again, "btn_login");
        awaitLoggedIn(login);
        // After this login, storage must hold the new password under the account name shown on the
        // account login page.
        assertEquals("newpass1", AccountStorage.getSavedAccounts(login, false).get(account));
    }
}
