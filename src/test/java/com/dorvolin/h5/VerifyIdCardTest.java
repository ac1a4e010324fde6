/*
 * Drives the H5 bridge's verifyIdCard through the Player helper. A trial player enters the game,
 * and the page asks for ID info. The certification form opens and is filled in, and the result
 * comes back as a javascript: URL that calls the named callback. A second request, now verified,
 * is answered at once with the same JSON and opens no screen.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.webkit.WebView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.antiaddction.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VerifyIdCardTest {

    /** The page's verifyIdCard: an unverified player certifies first, a verified one is answered at once. */
    @Test
    public void pageGetsTheCertifiedInfoThroughItsCallback() throws Exception {
        Player player = new Player();
        Player.press(player.open(), "btn_experience");
        player.closeFinished();
        TestEnv.await("the game page", () -> player.page() != null);
        WebView page = player.page();
        // The bridge is the object the page reaches under the name Android.
        H5JsBridge bridge = (H5JsBridge) shadowOf(page).getJavascriptInterface("Android");

        bridge.verifyIdCard("onIdCard");
        Activity form = player.open();
        Player.type(form, "et_name", "李四");
        Player.type(form, "et_idcard", "110105201203071233");
        Player.press(form, "btn_commit");
        // The expected age is the whole number of years from the date built here to today, so the
        // expected JSON changes as the run day moves. underage is expected to be 1 for this card.
        int age = Period.between(LocalDate.of(2012, 3, 7), LocalDate.now()).getYears();
        String info = "{\"is_verified\":1,\"age\":" + age + ",\"underage\":1}";
        TestEnv.await("the page's callback", () -> ("javascript:onIdCard('" + info + "')").equals(shadowOf(page).getLastLoadedUrl()));
        player.closeFinished();

        bridge.verifyIdCard("again");
        // Only idling follows, with no await, so the verified answer must come without any new
        // screen or server wait.
        Player.idle(0);
        assertEquals("javascript:again('" + info + "')", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
