/*
 * Drives the anti-addiction play-time reporting against the test backend with one account whose
 * real-name check is switched between a minor's and an adult's ID. Each step makes a LoginApi call
 * and blocks until its success callback. The manager's timer task is then run by hand through
 * Player.fire, because the timer's own thread is not driven by Robolectric's clock. The static
 * BackendServer.playLimit sets how many minutes the backend answers, so changing it between fires
 * changes what the next report leads to.
 */
package com.dorvolin.sdk.module.antiaddction;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the play-time answers lead to, for a player who is not on trial (a minor, then an adult). */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeLimitRulesTest {

    /**
     * Used as the minor's and the adult's ID by the real-name resubmissions below; the test
     * switches between them without logging in again.
     */
    private static final String MINOR = "110105201203074565", ADULT = "440304198512123013";

    /** Waits for the backend's answer to one call. */
    private static void call(java.util.function.Consumer<LoginCallback> request) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the lambda polls. Only
        // onSuccess is overridden, so after a failing call the wait never sees the flag set.
        final boolean[] done = new boolean[1];
        request.accept(new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                done[0] = true;
            }
        });
        TestEnv.await("the backend", () -> done[0]);
    }

    @Test
    public void minorIsRemindedOnceThenLoggedOutAtTheLimitWhileAnAdultHasNoCountdown() throws Exception {
        // The backend must run before any SDK call. A limit of 5 makes the next report answer with
        // 5 minutes left.
        TestEnv.startServer();
        BackendServer.playLimit = 5;
        Application app = RuntimeEnvironment.getApplication();
        LoginApi api = LoginApi.getInstance();
        // The config, the account, then the real-name check as a minor, in this order, so
        // reporting starts with a registered account that is already verified.
        call(cb -> api.fetchConfig(app, cb));
        call(cb -> api.register(app, "player02", "secret02", "", "0", cb));
        call(cb -> api.submitRealName(app, "赵六", MINOR, cb));
        // This plain Activity serves only as a Context for ResourceUtil.getId below.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddictionManager manager = AntiAddictionManager.getInstance();

        manager.startReporting(app, -1);
        // Lets the first report's reply arrive before the remind dialog is looked for.
        Player.idle(1000);
        TestEnv.await("the remind dialog", () -> Player.window("tv_remind") != null);
        assertEquals("今日剩余游戏时间5分钟", Player.text(Player.window("tv_remind"), "tv_remind"));
        View countdown = Player.window("tv_time");
        assertEquals("可玩时长：5分钟", Player.text(countdown, "tv_time"));
        // The countdown float hides its verify link for this verified player.
        assertEquals(View.GONE, countdown.findViewById(ResourceUtil.getId(game, "tv_verify")).getVisibility());
        // A second report with the same 5 minutes left must not open another dialog.
        Player.fire(manager, "reportTimer");
        assertEquals("reminded once", 1, ShadowDialog.getShownDialogs().size());
        // Confirming a reminder only closes it: skipAutoLogin stays false, so this is not a
        // logout.
        Player.press(Player.window("tv_remind"), "btn_confirm");
        assertNull(Player.window("tv_remind"));
        assertFalse(PageContainerActivity.skipAutoLogin);

        // After re-verifying as an adult, the next report removes the countdown float and opens no
        // new dialog, so the shown count stays at 1.
        call(cb -> api.submitRealName(app, "赵六", ADULT, cb));
        Player.fire(manager, "reportTimer");
        assertNull(Player.window("tv_time"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Back to the minor with a limit of 0. The next report shows the time-used-up dialog, its
        // confirm logs out, and the manager's timer field is cleared to null.
        call(cb -> api.submitRealName(app, "赵六", MINOR, cb));
        BackendServer.playLimit = 0;
        Player.fire(manager, "reportTimer");
        assertEquals("今日游戏时间已用完", Player.text(Player.window("tv_remind"), "tv_remind"));
        Player.press(Player.window("tv_remind"), "btn_confirm");
        assertTrue("logged out", PageContainerActivity.skipAutoLogin);
        assertNull(ReflectionHelpers.getField(manager, "reportTimer"));
    }
}
