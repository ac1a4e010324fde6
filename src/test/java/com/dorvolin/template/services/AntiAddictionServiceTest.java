/*
 * Sets the server's day limit to 40 minutes and logs a player in through the experience button.
 * The test checks the AntiAddictionService start intent that login queues. It then stores 40
 * minutes already played today for that uid and runs the service from the same intent. The limit
 * dialog must appear, and confirming it must stop the service and open PageContainerActivity.
 */
package com.dorvolin.template.services;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.antiaddction.Player;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AntiAddictionServiceTest {

    /** After login the local count starts for the user; at the day's limit its dialog logs out, which stops it. */
    @Test
    public void localCountStartsAtLoginAndLogsOutAtTheLimit() throws Exception {
        BackendServer.playLimit = 40;
        Player player = new Player();
        Player.press(player.open(), "btn_experience");
        player.closeFinished();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services without running them, so the service is built from
        // this intent further down.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AntiAddictionService.class.getName(), start.getComponent().getClassName());
        // The default 0 makes the check fail if the extra is missing.
        assertEquals(40, start.getIntExtra("limit_total_play_time", 0));
        String uid = start.getStringExtra("uid");

        // this user played the 40 minutes earlier today, in a session that the service counted and saved
        PrefsUtil.savePlayTime(app, uid, 40);
        // Saved as now, so the 40 minutes count as today's and are not reset as a new day.
        PrefsUtil.saveLastSaveTime(app, uid, System.currentTimeMillis());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(AntiAddictionService.class, start).create().startCommand(0, 1);
        TestEnv.await("the limit dialog", () -> Player.window("btn_confirm") != null);
        View dialog = Player.window("btn_confirm");
        assertEquals("您今日已游戏40分钟，已达到今日游戏时长上限，请下线休息。", Player.text(dialog, "tv_remind"));

        Player.press(dialog, "btn_confirm");
        assertEquals(AntiAddictionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PageContainerActivity.class.getName(), Player.started().getComponent().getClassName());
    }
}
