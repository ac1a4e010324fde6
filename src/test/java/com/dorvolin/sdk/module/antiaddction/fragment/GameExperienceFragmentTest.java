/*
 * Follows a new unverified user from the launcher to the trial notice that the config asks for and
 * checks its text and both buttons. It then presses continue, after which closeFinished resumes
 * the game screen, whose web view must load the /game URL.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.app.Activity;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.antiaddction.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameExperienceFragmentTest {

    /** The config asks for the trial notice: a new unverified user sees it at login and may play on. */
    @Test
    public void newUserGetsTrialNoticeAtLoginAndPlaysOn() throws Exception {
        Player player = new Player();
        Activity notice = player.open();
        assertEquals("试玩模式：今日还可试玩60分钟，完成实名认证后不受此限制", Player.text(notice, "tv_content"));
        assertEquals("继续试玩", Player.text(notice, "btn_experience"));
        assertEquals("实名认证", Player.text(notice, "btn_verify"));

        // Continuing to play finishes the notice without any certification.
        Player.press(notice, "btn_experience");
        player.closeFinished();
        TestEnv.await("the game page", () -> player.page() != null
                && shadowOf(player.page()).getLastLoadedUrl().endsWith("/game"));
    }
}
