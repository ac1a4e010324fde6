/*
 * Follows the live-room feature from server config to heartbeat. Once the fetched config turns the
 * live entrance on, setting a role's pay order leads to liveInfo requests for the current room and
 * a window showing a "直播" label. Tapping it opens the room, which sends heartbeats with the stream
 * key and hides the icon. Starting the activity again restarts polling, and logout must cancel the
 * poll timer, which is checked by reflection on the private pollTimer field.
 */
package com.dorvolin.sdk.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.core.entity.PayRequest;
import com.dorvolin.sdk.util.PermissionConfig;
import com.dorvolin.sdk.util.PrefsUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomManagerTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestEnv.startServer();
        // For the whole class, the backend answers liveInfo with this title and stream key.
        server.startLive("周末直播", "stream-1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void enteringAServerPollsTheLiveShowsTheIconAndItsRoomSendsHeartbeats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission PermissionConfig lists, so MainActivity is set up with all of
        // them already held.
        shadowOf(app).grantPermissions(PermissionConfig.allPermissions);
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The role is set only after the fetched config has turned the live entrance on in prefs.
        TestEnv.await("config", () -> PrefsUtil.isLiveEntranceEnabled(app));

        SswlSdk.getInstance().setPayOrder(game, new PayRequest("s1", "一区", "r1", "剑客", 5, 0, 0, "warrior"));
        // Advances the main looper by one second before waiting for the icon to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestEnv.await("live icon", () -> liveIcon() != null);
        // The first liveInfo request must carry the room id held in LiveRoomManager's static
        // roomId.
        assertEquals(String.valueOf(LiveRoomManager.roomId), server.requests("liveInfo").get(0).get("room_id"));

        liveIcon().performClick();
        TestEnv.await("heartbeat", () -> !server.requests("liveHeartbeat").isEmpty());
        assertEquals("stream-1", server.requests("liveHeartbeat").get(0).get("stream_key"));
        // Once the room is open the icon is either gone or no longer shown; both count.
        assertTrue(liveIcon() == null || !liveIcon().isShown());

        // The next role starts polling again; logging out cancels the poll timer
        LiveRoomManager.getInstance().onActivityStart(game);
        // The timer is read before logout, so the check below holds the very instance logout must
        // cancel.
        Field poll = LiveRoomManager.class.getDeclaredField("pollTimer");
        poll.setAccessible(true);
        Timer timer = (Timer) poll.get(LiveRoomManager.getInstance());
        SswlSdk.getInstance().logout(game);
        // java.util.Timer throws IllegalStateException on schedule once cancelled, so this proves
        // the cancel happened.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    /** The floating live icon, when a window shows it. */
    private static View liveIcon() {
        // Walks every window root the global window manager holds and returns the first "直播" label
        // that is shown, or null when none is on screen.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View icon = find(root);
            if (icon != null && icon.isShown()) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first TextView whose text is exactly "直播"; for a view that is not
     * a ViewGroup the loop ends at once and null comes back.
     */
    private static View find(View v) {
        if (v instanceof TextView && "直播".contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
