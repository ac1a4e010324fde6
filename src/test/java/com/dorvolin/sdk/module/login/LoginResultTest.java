/*
 * Drives a full round trip in the Robolectric sandbox. It launches to the login screens, registers
 * with the account the register page fills in, and waits for the login activity to finish. It then
 * checks that the game WebView loaded the host's /game address and that the account and password
 * were stored. After three idle seconds it calls SSWLSdkApi logout from the game activity and
 * builds the login activity from the intent that logout started. The quick-login list there must
 * offer the saved account first; the private webView helper finds the game page's WebView in the
 * view tree.
 */
package com.dorvolin.sdk.module.login;

import static com.dorvolin.sdk.module.login.LoginScreens.awaitLoggedIn;
import static com.dorvolin.sdk.module.login.LoginScreens.click;
import static com.dorvolin.sdk.module.login.LoginScreens.page;
import static com.dorvolin.sdk.module.login.LoginScreens.text;
import static com.dorvolin.sdk.module.login.LoginScreens.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.Launcher;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.template.SSWLSdkApi;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginResultTest {

    @Test
    public void gameGetsTheLoginAndAfterLogoutQuickLoginOffersTheSavedAccount() throws Exception {
        BackendServer.IDCARD.put("login", 0);
        // Index 0 is used as the game activity and index 1 as the login activity; the cast needs
        // index 1 to be a FragmentActivity so its pages can be looked up by tag.
        Activity[] screens = Launcher.toLoginScreen();
        FragmentActivity login = (FragmentActivity) screens[1];
        Fragment register = page(login, "account_register_tag");
        // The register page arrives with account and password already filled in; reading them
        // before the click gives the values the storage checks below compare against.
        String account = text(register, "et_account");
        String password = text(register, "et_pwd");
        click(register, "btn_enter_game");
        awaitLoggedIn(login);

        // A one-element array lets the lambda given to TestEnv.await store the WebView it found,
        // since a lambda can only capture effectively final locals.
        WebView[] game = new WebView[1];
        // Searching from the decor view covers the whole window; the WebView is polled for because
        // it may appear only after the login activity has finished.
        TestEnv.await("the game page", () -> (game[0] = webView(screens[0].getWindow().getDecorView())) != null);
        assertEquals(System.getProperty("sswl.api.host") + "/game", shadowOf(game[0]).getLastLoadedUrl());
        assertEquals(account, AccountStorage.getLastAccount(login));
        assertEquals(password, AccountStorage.getSavedAccounts(login, false).get(account));
        assertEquals(32, SessionConfig.TOKEN.length());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the player plays a while
        SSWLSdkApi.getInstance().logout(screens[0]);
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands back the recorded intent, so it is polled until logout has
        // started one; the activity itself still has to be built on the next line.
        TestEnv.await("login again", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        FragmentActivity again = Robolectric.buildActivity(PageContainerActivity.class, next[0]).setup().get();
        ListView accounts = view(page(again, "quick_login_tag"), "lv_account");
        assertEquals(account, accounts.getItemAtPosition(0));
    }

    /**
     * Depth-first search: returns the view itself if it is a WebView, else the first WebView among
     * its children in order, or null if there is none; for a view that is not a ViewGroup the loop
     * condition is false at once.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
