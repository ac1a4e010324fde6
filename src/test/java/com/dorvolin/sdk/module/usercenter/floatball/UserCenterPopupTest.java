/*
 * Exercises the user-centre popup opened from the floating ball. A short touch opens a WebView on
 * the portrait user-centre URL from ConfigHelper and hides the ball, and the page's tip-click
 * report reaches the test server. The back key is forwarded to the page as a JavaScript call
 * instead of closing the popup. Only the page's bridge call backToGame closes it and brings the
 * ball back.
 */
package com.dorvolin.sdk.module.usercenter.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.Launcher;
import com.dorvolin.h5.LoggedIn;
import com.dorvolin.sdk.jsbridge.WebJsBridge;
import com.dorvolin.sdk.util.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserCenterPopupTest {

    @Test
    public void tapOpensUserCentreBackAsksThePageAndPageClosesIt() throws Exception {
        Activity game = LoggedIn.game();
        View ball = LoggedIn.window(game, "iv_logo").getRootView();
        long now = SystemClock.uptimeMillis();
        // Down and up are 80 ms apart and one pixel off, so the ball handles them as a click that
        // opens the popup.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 150, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 6, 151, 0));

        WebView page = (WebView) LoggedIn.window(game, "wv");
        assertNotNull("a tap opens the user centre", page);
        assertNull("the ball hides under it", LoggedIn.window(game, "iv_logo"));
        String url = ConfigHelper.getInstance().getPortraitUserCenterUrl(game);
        // The URL must point at the local test server, so the page and its reports go there.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/h5/?page=user_center"));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        // The tip-click report arrives asynchronously, hence a wait after idling the main looper.
        TestEnv.await("tip click report", () -> Launcher.server.lastReport("tipClick") != null);
        assertTrue(Launcher.server.lastReport("tipClick").get("click_url").endsWith("/h5/?page=bind_phone"));

        // back goes to the page, which closes the popup through the bridge
        View popup = page.getRootView();
        // Back is delivered to the popup's root view as a down/up pair; the popup stays open and
        // instead asks the page to handle it.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:android_back()", shadowOf(page).getLastLoadedUrl());
        assertNotNull(LoggedIn.window(game, "wv"));
        ((WebJsBridge) shadowOf(page).getJavascriptInterface("bridge")).backToGame();
        // The close takes effect only once the main looper is idled, so the window checks come
        // after.
        ShadowLooper.idleMainLooper();
        assertNull(LoggedIn.window(game, "wv"));
        assertNotNull("the ball comes back", LoggedIn.window(game, "iv_logo"));
    }
}
