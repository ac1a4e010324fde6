/*
 * Shifts the default time zone to put the local clock at chosen times and starts
 * AntiAddictionService directly for different users. It reads the main looper's last scheduled
 * task to know when the next reminder is due, and remind waits for the dialog. The first test
 * checks that a day-old count restarts at zero, that the pre-reminder waits until 30 minutes are
 * left, and that the curfew check only reminds at 21:50 but logs out at 22:30. The second checks
 * that a reminder due with no live activity shows on the next one.
 */
package com.dorvolin.template.services;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.antiaddction.Player;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local count's decisions: the 22:00 curfew against the day's limit, and a new day starting the count again. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeCurfewRulesTest {

    /**
     * Taken when the test instance is built, before any test shifts the zone, so restoreZone can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the local clock reads hour:minute now. */
    private static void clockReads(int hour, int minute) {
        // Minutes since UTC midnight, e.g. 03:15 UTC gives 195; a target of 12:00 (720) gives
        // offset 525, i.e. +8:45. From 23:00 UTC (1380) a target of 01:00 gives floorMod(-1320,
        // 1440) = 120, i.e. +2:00; an offset over 720, such as 900, becomes -540, keeping it
        // within -11:59 to +12:00.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        long offset = Math.floorMod(hour * 60 + minute - utcMinute, 1440L);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 720 ? offset - 1440 : offset) * 60000, "test"));
    }

    /** Starts the count for the user with the day's limit, as the app does after login. */
    private static void start(String uid, int limit) {
        // Carries the same two extras the app puts in the start intent after login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntiAddictionService.class)
                .putExtra("uid", uid).putExtra("limit_total_play_time", limit);
        Robolectric.buildService(AntiAddictionService.class, intent).create().startCommand(0, 1);
    }

    /** Waits until the service's worker has set its next reminder, more than the minutes given from now. */
    private static void reminderSetAfter(int minutes) throws Exception {
        // With 29 this needs the last task scheduled more than 1,740,000 ms past current uptime,
        // i.e. the worker has posted its next check.
        TestEnv.await("the next reminder", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis() > minutes * 60000L);
    }

    /**
     * Waits for a window with the reminder text view and returns that text.
     */
    private static String remind() throws Exception {
        TestEnv.await("the dialog", () -> Player.window("tv_remind") != null);
        return Player.text(Player.window("tv_remind"), "tv_remind");
    }

    @Test
    public void aNewDayCountsFromZeroAndTheCurfewRemindsBeforeItAndLogsOutAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the dialogs a live activity to show on.
        Robolectric.buildActivity(Activity.class).setup();

        clockReads(12, 0);
        PrefsUtil.savePlayTime(app, "u1", 50);
        // Saved 24 hours earlier, so the 50 minutes belong to another day and the count must
        // restart at 0.
        PrefsUtil.saveLastSaveTime(app, "u1", System.currentTimeMillis() - 24 * 3600 * 1000L);
        start("u1", 60);
        TestEnv.await("the count started again", () -> PrefsUtil.getPlayTime(app, "u1") == 0);
        reminderSetAfter(29);
        // With limit 60, after 29 minutes more than 30 are still left, so nothing shows; the extra
        // 61 seconds crosses the 30-left mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertNull("no reminder while more than 30 minutes are left", Player.window("tv_remind"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        int played = PrefsUtil.getPlayTime(app, "u1");
        // Built from the stored minutes, e.g. 30 played gives the pre-reminder with 30 and 30.
        assertEquals(String.format(ResourceUtil.getString(app, "com_dorvolin_anti_addiction_pre_remind"), played, 60 - played), remind());
        Player.press(Player.window("tv_remind"), "btn_confirm");

        String curfew = ResourceUtil.getString(app, "com_dorvolin_anti_addiction_remind1");
        // Ten minutes before 22:00 the curfew only reminds: confirm closes the dialog and the
        // login is kept.
        clockReads(21, 50);
        start("u2", 60);
        assertEquals(curfew, remind());
        Player.press(Player.window("tv_remind"), "btn_confirm");
        assertNull(Player.window("tv_remind"));
        assertFalse(PageContainerActivity.skipAutoLogin);

        // Past 22:00 the same text appears, but confirm logs out, which sets skipAutoLogin.
        clockReads(22, 30);
        start("u3", 60);
        assertEquals(curfew, remind());
        Player.press(Player.window("tv_remind"), "btn_confirm");
        assertTrue("logged out", PageContainerActivity.skipAutoLogin);
    }

    /** A reminder that falls due while no screen is live shows on the screen that opens next. */
    @Test
    public void aReminderDueWithNoLiveScreenShowsOnTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so it can be finished later, leaving no live screen.
        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        clockReads(12, 0);
        PrefsUtil.savePlayTime(app, "u4", 50);
        // 50 of 60 minutes already played today, so a reminder shows at once and the next is set
        // more than 9 minutes out.
        PrefsUtil.saveLastSaveTime(app, "u4", System.currentTimeMillis());
        start("u4", 60);
        remind();
        reminderSetAfter(9);
        Player.press(Player.window("tv_remind"), "btn_confirm");

        gone.finish();
        // Ten minutes and 1.1 s passes that next reminder's due time while no activity is live,
        // and no window appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * 60000 + 1100));
        assertNull(Player.window("tv_remind"));
        Robolectric.buildActivity(Activity.class).setup();
        // Letting 300 ms pass lets the new activity take the pending reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        remind(); // the reminder shows on the new screen
    }
}
