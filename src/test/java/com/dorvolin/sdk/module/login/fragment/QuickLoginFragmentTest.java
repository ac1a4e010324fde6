/*
 * Tests the quick-login page twice in one sandbox. First, a saved account listed at position 0
 * logs in with one tap. Then a second login activity takes the guest option and shows the new
 * guest account and password with a counting-down enter button that back does not skip. After five
 * seconds of idling, login finishes on its own, with the guest account saved and recorded as last.
 */
package com.dorvolin.sdk.module.login.fragment;

import static com.dorvolin.sdk.module.login.LoginScreens.awaitLoggedIn;
import static com.dorvolin.sdk.module.login.LoginScreens.click;
import static com.dorvolin.sdk.module.login.LoginScreens.page;
import static com.dorvolin.sdk.module.login.LoginScreens.string;
import static com.dorvolin.sdk.module.login.LoginScreens.text;
import static com.dorvolin.sdk.module.login.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.login.LoginScreens;
import com.dorvolin.sdk.util.AccountStorage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginFragmentTest {

    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void savedAccountLogsInWithOneTapAndANewGuestSeesItsAccountBeforeTheGame() throws Exception {
        LoginScreens.savedAccount("player01", "secret01");
        FragmentActivity login = LoginScreens.open();
        ListView accounts = view(page(login, "quick_login_tag"), "lv_account");
        assertEquals("player01", accounts.getItemAtPosition(0));
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        awaitLoggedIn(login);
        assertEquals("player01", AccountStorage.getLastAccount(login));

        FragmentActivity again = LoginScreens.open();
        click(page(again, "quick_login_tag"), "tv_guest_login");
        Fragment guest = page(again, "save_guest_account_tag");
        // Each label carries a prefix before the value; stripping it leaves the bare account and
        // password that are compared with storage below.
        String account = text(guest, "tv_account").replace("账号：", "");
        String password = text(guest, "tv_pwd").replace("密码：", "");
        assertTrue(account.startsWith("guest"));
        String countdown = text(guest, "btn_enter");
        // Either 5 or 4 is accepted, since a second may already have ticked by the time the label
        // is read.
        assertTrue(countdown, countdown.equals(String.format(string("com_dorvolin_enter_game"), 5))
                || countdown.equals(String.format(string("com_dorvolin_enter_game"), 4)));
        again.onBackPressed();
        assertFalse("back does not skip the page", again.isFinishing());

        // Five idle seconds cover a countdown that started at 5, after which the page logs in
        // without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitLoggedIn(again);
        Map<String, String> saved = AccountStorage.getSavedAccounts(again, false);
        assertEquals(password, saved.get(account));
        assertEquals(account, AccountStorage.getLastAccount(again));
    }
}
