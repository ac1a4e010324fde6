/*
 * Drives the game page through a logout and a second login under Robolectric. GamePage opens
 * MainActivity. The bridge's logout hides the web view and starts PageContainerActivity. Picking
 * the saved account there and continuing the trial then returns to the same web view.
 * assertBackground compares the window background's source resource with a named drawable, which
 * is how the login and loading backgrounds are told apart.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogoutTest {

    /** An emulator (x86): the system web view; the page logs out, the user logs in again from the saved account. */
    @Test
    public void pageLogoutShowsLoginAgainAndSecondLoginReusesTheWebView() throws Exception {
        // Set before GamePage.open, so the game picks its web view with only x86_64 reported.
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        MainActivity game = GamePage.open();
        WebView web = GamePage.webView(game);
        assertTrue(web instanceof WebkitWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(System.getProperty("sswl.api.host") + "/game", url);
        // Robolectric's web view never finishes a load by itself, so onPageFinished is called by
        // hand. The view is expected to be visible only after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a while of play
        GamePage.bridge(game).logout();
        // Runs the tasks that logout posted to the main looper before the view state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertBackground(game, "com_dorvolin_h5_login_page");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PageContainerActivity.class.getName(), login.getComponent().getClassName());
        // Robolectric only records the started intent, so the login activity is built from it here
        // to carry out the second login.
        Activity quick = Robolectric.buildActivity(PageContainerActivity.class, login).setup().get();
        ListView accounts = (ListView) GamePage.view(quick, "lv_account");
        // Clicks the first row, the saved account, with position 0 and id 0.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        GamePage.continueTrial();

        // The same instance here, and a single child in the content view, show that the second
        // login reused the web view instead of adding a new one.
        assertSame(web, GamePage.webView(game));
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertBackground(game, "com_dorvolin_h5_loading_page");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private static void assertBackground(Activity game, String drawable) {
        assertEquals(ResourceUtil.getDrawableId(game, drawable),
                shadowOf(game.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }
}
