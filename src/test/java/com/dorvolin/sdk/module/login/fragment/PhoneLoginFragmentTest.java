/*
 * Tests phone-number login for a user with no saved account, reached from the register page's
 * phone link. Ten digits fail the phone check on both the send-code and login buttons, and an
 * empty code fails on login. Sending the code is then awaited both at the backend and as a
 * countdown label with the button disabled. A wrong code gets the server's message, and the texted
 * code finishes login, leaving the phone number as the last account.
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

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.LoginScreens;
import com.dorvolin.sdk.util.AccountStorage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFragmentTest {

    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void newUserLogsInWithTheCodeTextedToThePhone() throws Exception {
        FragmentActivity login = LoginScreens.open();
        click(page(login, "account_register_tag"), "tv_go_phone_login");
        Fragment page = page(login, "phone_login_tag");

        // 1380013800 has ten digits, one short of the eleven-digit number used next.
        type(page, "et_phone", "1380013800");
        assertEquals(string("com_dorvolin_toast_phone_error"), toastOf(page, "tv_send_vercode"));
        assertEquals(string("com_dorvolin_toast_phone_error"), toastOf(page, "btn_login"));
        type(page, "et_phone", "13800138000");
        assertEquals(string("com_dorvolin_toast_vercode_error"), toastOf(page, "btn_login"));
        click(page, "tv_send_vercode");
        TestEnv.await("the code", () -> backend.server.lastSmsCode("13800138000") != null);
        // The regex 5\ds matches labels 50s to 59s, so the countdown has started and shows between
        // fifty and fifty-nine seconds left.
        TestEnv.await("the countdown", () -> text(page, "tv_send_vercode").matches("5\\ds"));
        assertEquals(string("com_dorvolin_toast_send_vercdoe"), ShadowToast.getTextOfLatestToast());
        assertFalse(view(page, "tv_send_vercode").isEnabled());

        type(page, "et_vercode", "000000");
        click(page, "btn_login");
        TestEnv.await("the server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(page, "et_vercode", backend.server.lastSmsCode("13800138000"));
        click(page, "btn_login");
        awaitLoggedIn(login);
        assertEquals("13800138000", AccountStorage.getLastAccount(login));
    }
}
