/*
 * Opens the game page and checks through ShadowLog's "min77" tag that the launcher's create, start
 * and resume reached the channel. It then takes the Instrumentation held by the ActivityThread and
 * asserts it is an InstrumentationProxy. Using it, the test drives the game through pause, stop,
 * restart, start, resume and a new intent. It also delivers an activity result and a permission
 * result. Each of these calls must appear in the log, and ActivityHolder must hold the game as top
 * activity.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.dorvolin.h5.GamePage;
import com.dorvolin.sdk.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LifecycleForwardingTest {

    /** The system's lifecycle calls on the launcher and the game, and those MainActivity forwards, reach the channel. */
    @Test
    public void launcherAndGameLifecycleReachTheChannel() throws Exception {
        Activity game = GamePage.open();
        // "lauchActivity" is spelled as the forwarded log lines spell it.
        assertForwarded("lauchActivity " + SplashActivity.class.getName(), "onLaunchCreate", "onLaunchStart", "onLaunchResume");

        // The player leaves the game and comes back; the system drives it through ActivityThread's Instrumentation
        Instrumentation system = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation");
        assertTrue(system instanceof InstrumentationProxy);
        // Clearing the log ensures the checks below match only lines from these calls.
        ShadowLog.clear();
        system.callActivityOnPause(game);
        system.callActivityOnStop(game);
        system.callActivityOnRestart(game);
        system.callActivityOnStart(game);
        system.callActivityOnResume(game);
        system.callActivityOnNewIntent(game, new Intent());
        // These two are not driven through Instrumentation: the result goes through the activity
        // shadow and the permission answer is called directly.
        shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        game.onRequestPermissionsResult(9, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertForwarded("activity " + game.getClass().getName(), "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onRequestPermissionsResult");
        // After the resume above, the top-activity reference must point at the game.
        assertSame(game, ActivityHolder.topActivityRef.get());
    }

    /** SSWLSdkApiImpl logs each call as it hands it to the channel. */
    private static void assertForwarded(String who, String... calls) {
        // Order is not checked; each call needs one log line holding who, the call and a trailing
        // space, so a longer name beginning with the call does not count.
        for (String call : calls) {
            boolean seen = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("min77")) {
                seen |= item.msg.contains(who + " " + call + " ");
            }
            assertTrue(who + " " + call, seen);
        }
    }
}
