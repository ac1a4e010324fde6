/*
 * Tests the one-time-password page that appears when the backend asks for one at login. A phone
 * account is created through SMS login and saved on the device. BackendServer.otpAtLogin is set
 * before the account is tapped in the quick-login list. On the six-box page, a lone digit in the
 * last box must give a local error toast. A wrong code must give a server message and empty the
 * boxes, and the texted code must finish login. The class runs its own BackendServer so it can
 * read texted codes.
 */
package com.dorvolin.sdk.module.login.fragment;

import static com.dorvolin.sdk.module.login.LoginScreens.awaitLoggedIn;
import static com.dorvolin.sdk.module.login.LoginScreens.page;
import static com.dorvolin.sdk.module.login.LoginScreens.string;
import static com.dorvolin.sdk.module.login.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.LoginScreens;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.AccountStorage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicLoginFragmentTest {

    private static final String PHONE = "13600136000";
    /**
     * Shared by the test and the helper calls that need lastSmsCode; set in startServer and
     * stopped in stopServer.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestEnv.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // otpAtLogin is static and outlives this class, so it is switched back off before the
        // server stops to keep other classes off the one-time-password path.
        BackendServer.otpAtLogin = false;
        server.stop();
    }

    @Test
    public void loginThatAsksForAOneTimePasswordEndsWhenTheTextedOneIsTyped() throws Exception {
        LoginResponse account = LoginScreens.phoneAccount(server, PHONE);
        AccountStorage.saveAccount(RuntimeEnvironment.getApplication(), account.getUserName(), account.getPassword());
        // Turned on only after the account is made, so the quick login below is what meets it.
        BackendServer.otpAtLogin = true;
        FragmentActivity login = LoginScreens.open();
        ListView accounts = view(page(login, "quick_login_tag"), "lv_account");
        // A null view is passed, so the list's click handling has to work from position 0 alone.
        accounts.performItemClick(null, 0, 0);
        Fragment otp = page(login, "dynamic_login_tag");
        LinearLayout boxes = view(otp, "ll_et6");
        assertEquals("the server asks for six digits", View.VISIBLE, boxes.getVisibility());

        ShadowToast.reset();
        ((EditText) boxes.getChildAt(5)).setText("1");
        assertEquals(string("com_dorvolin_dynamic_code_error"), ShadowToast.getTextOfLatestToast());
        ((EditText) boxes.getChildAt(5)).setText("");

        type(boxes, "000000");
        TestEnv.await("the server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("boxes emptied for another try", "", ((EditText) boxes.getChildAt(0)).getText().toString());
        type(boxes, server.lastSmsCode(PHONE));
        awaitLoggedIn(login);
        assertEquals(account.getUserName(), AccountStorage.getLastAccount(login));
    }

    /** Types the code a digit a box, as the focus moves on. */
    private static void type(LinearLayout boxes, String code) {
        // One setText per box from box 0 onward; a code longer than the number of boxes gets a
        // null child and a NullPointerException.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        // Idling once after all digits, not after each, runs the work the boxes posted on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
