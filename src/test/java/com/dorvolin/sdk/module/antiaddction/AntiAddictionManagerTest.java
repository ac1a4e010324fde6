package com.dorvolin.sdk.module.antiaddction;

import android.app.Activity;
import android.view.View;

import com.dorvolin.sdk.module.antiaddction.floatwindow.PlayTimeFloatWindow;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AntiAddictionManagerTest {

    /** A trial player with little time left: the countdown ticks down, then certification is forced, then logout. */
    @Test
    public void trialPlayerIsCountedDownThenForcedToCertifyOrLeave() throws Exception {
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
        Player.press(notice, "btn_experience");
        player.closeFinished();

        Player.fire(PlayTimeFloatWindow.getInstance(), "countdownTimer");
        assertEquals("可玩时长：1分钟", Player.text(countdown, "tv_time"));
        BackendServer.playLimit = 0;
        Player.fire(PlayTimeFloatWindow.getInstance(), "countdownTimer");
        Activity forced = player.open();
        assertNull(Player.window("tv_time"));
        assertEquals("切换账号", Player.text(forced, "btn_experience"));

        Player.press(forced, "btn_experience");
        player.closeFinished();
        assertEquals(PageContainerActivity.class.getName(), Player.started().getComponent().getClassName());
    }
}
