/*
 * Tests the account-and-password login page, reached from quick login through the choose-login
 * page, with two accounts saved on the device beforehand. The local account and password checks
 * are seen through their toasts. A saved account is then picked from the dropdown that the account
 * field's right-hand icon opens, and password visibility is toggled with the password field's
 * icon. A wrong password is rejected by the server before the right one finishes login.
 * tapRightIcon fakes a touch at the field's right edge and returns the popup Robolectric last
 * recorded.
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
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.LoginScreens;
import com.dorvolin.sdk.util.AccountStorage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginFragmentTest {

    /**
     * A class rule, so TestEnv.Backend wraps the whole class once rather than each test.
     */
    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void savedAccountPickedFromTheDropdownLogsInAndAWrongPasswordGetsTheServerMessage() throws Exception {
        LoginScreens.savedAccount("player01", "secret01");
        LoginScreens.savedAccount("player02", "secret02");
        FragmentActivity login = LoginScreens.open();
        click(page(login, "quick_login_tag"), "tv_other_login");
        click(page(login, "choose_login_tag"), "tv_account_login");
        Fragment page = page(login, "account_login_tag");

        // Tapping login before anything is typed must fail on the account check; player01 then
        // passes that check, so the three-character password 123 fails the password check instead.
        assertEquals(string("com_dorvolin_toast_account_error"), toastOf(page, "btn_login"));
        type(page, "et_account", "player01");
        type(page, "et_pwd", "123");
        assertEquals(string("com_dorvolin_toast_pwd_error"), toastOf(page, "btn_login"));

        ListView accounts = (ListView) tapRightIcon(view(page, "et_account")).getContentView();
        // Position 1 must hold player01, which was saved before player02; choosing it fills both
        // fields from storage, as the next two asserts check.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        assertEquals("player01", text(page, "et_account"));
        assertEquals("secret01", text(page, "et_pwd"));
        EditText pwd = view(page, "et_pwd");
        // Each tap on the password icon flips between showing and hiding the text, so two taps
        // must bring it back to hidden.
        tapRightIcon(pwd);
        assertFalse("shown", pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        tapRightIcon(pwd);
        assertTrue("hidden again", pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(page, "et_pwd", "secret02");
        click(page, "btn_login");
        // secret02 belongs to the other account, so it passes the local checks and the rejection
        // comes from the server as its own text rather than a resource string.
        TestEnv.await("the server's message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(page, "et_pwd", "secret01");
        click(page, "btn_login");
        awaitLoggedIn(login);
        assertEquals("player01", AccountStorage.getLastAccount(login));
    }

    /** Taps the icon at the right end of a field; returns the popup it opened, if any. */
    private static PopupWindow tapRightIcon(EditText field) {
        // Only an ACTION_UP is sent, at x = getWidth() - 1 and y = 1, so the point falls in the
        // field's rightmost pixel column.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The password-icon taps ignore this return value; only the account field's tap is
        // expected to open a list.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
