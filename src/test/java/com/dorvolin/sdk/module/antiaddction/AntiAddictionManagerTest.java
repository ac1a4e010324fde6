/*
 * Follows a trial player with a two-minute daily limit through the anti-addiction flow. After the
 * trial entry, a notice screen and a PlayTimeFloatWindow countdown appear, and the countdown
 * window is dragged and must stay on screen. Timer ticks fired by hand lower the time. A zero
 * limit then removes the countdown and forces a screen whose button leads back to
 * PageContainerActivity. BackendServer.playLimit is a shared static, so each change shows on the
 * next tick.
 */
package com.dorvolin.sdk.module.antiaddction;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dorvolin.sdk.module.antiaddction.floatwindow.PlayTimeFloatWindow;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AntiAddictionManagerTest {

    /** A trial player with little time left: the countdown ticks down, then certification is forced, then logout. */
    @Test
    public void trialPlayerIsCountedDownThenForcedToCertifyOrLeave() throws Exception {
        // Minutes left as the backend will report them; 2 shows in both the notice and the
        // countdown.
        BackendServer.playLimit = 2;
        Player player = new Player();
        Player.press(player.open(), "btn_experience");
        player.closeFinished();

        Activity notice = player.open();
        assertEquals("今日剩余游戏时间2分钟", Player.text(notice, "tv_content"));
        assertEquals("忽略", Player.text(notice, "btn_experience"));
        View countdown = Player.window("tv_time");
        assertEquals("可玩时长：2分钟", Player.text(countdown, "tv_time"));
        assertEquals(View.VISIBLE, countdown.findViewById(countdown.getContext().getResources()
                .getIdentifier("tv_verify", "id", countdown.getContext().getPackageName())).getVisibility());
        // dragged far past the bottom right corner, the window stays whole on the screen
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) countdown.getLayoutParams();
        DisplayMetrics screen = countdown.getResources().getDisplayMetrics();
        long now = SystemClock.uptimeMillis();
        countdown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A single move from (10,10) to (10000,10000) goes far past any screen. The checks then
        // need the window clamped, with its whole size inside and positive offsets.
        countdown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10000, 10000, 0));
        assertTrue(lp.x > 0 && lp.x + countdown.getWidth() <= screen.widthPixels);
        assertTrue(lp.y > 0 && lp.y + countdown.getHeight() <= screen.heightPixels);
        Player.press(notice, "btn_experience");
        player.closeFinished();

        // Each fire on countdownTimer is one tick here: after the first, the text goes from 2 to 1
        // minute.
        Player.fire(PlayTimeFloatWindow.getInstance(), "countdownTimer");
        assertEquals("可玩时长：1分钟", Player.text(countdown, "tv_time"));
        BackendServer.playLimit = 0;
        // With the limit at 0, this tick removes the countdown and opens the forced screen, whose
        // button now offers switching account.
        Player.fire(PlayTimeFloatWindow.getInstance(), "countdownTimer");
        Activity forced = player.open();
        assertNull(Player.window("tv_time"));
        assertEquals("切换账号", Player.text(forced, "btn_experience"));

        Player.press(forced, "btn_experience");
        player.closeFinished();
        // The forced screen's button ends the session by starting the login container.
        assertEquals(PageContainerActivity.class.getName(), Player.started().getComponent().getClassName());
    }
}
