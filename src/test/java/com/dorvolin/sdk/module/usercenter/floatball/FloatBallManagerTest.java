/*
 * Checks the floating ball's life cycle in a logged-in game. It shows the server's user-centre tip
 * and picks up a new tip after being destroyed and shown again. After a drag it snaps to the
 * nearer screen edge, after a delay it tucks half off that edge, and on logout it is removed.
 * Every position check reads the ball's window layout params, which the drag and snap code write
 * into.
 */
package com.dorvolin.sdk.module.usercenter.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvolin.h5.LoggedIn;
import com.dorvolin.template.SSWLSdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FloatBallManagerTest {

    @Test
    public void ballShowsUserDataAfterLoginSnapsToEdgeTucksAndGoesOnLogout() throws Exception {
        Activity game = LoggedIn.game();
        // the user-centre data of a user without a phone: red point and the server's tip
        assertTrue(LoggedIn.window(game, "iv_red_point").isShown());
        assertEquals("绑定手机领礼包", ((TextView) LoggedIn.window(game, "tv_describe")).getText().toString());
        // the ball goes and comes back: the next tip shows its own text
        FloatBallManager.getInstance().destroyFloatBall();
        FloatBallManager.getInstance().showFloatBall();
        FloatBallManager.getInstance().updateState(1, 0, "", "", "实名认证领礼包", "");
        assertEquals("实名认证领礼包", ((TextView) LoggedIn.window(game, "tv_describe")).getText().toString());
        View ball = LoggedIn.window(game, "iv_logo").getRootView();

        // The same params object is read after each step, since dragging, snapping and tucking
        // change its x in place.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        int screenWidth = game.getWindow().getDecorView().getWidth();
        touch(ball, MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        // Worked example: on a screen 720 wide with a ball 100 wide, releasing at x 660 lies in
        // the right half, so the ball snaps to x 620.
        touch(ball, MotionEvent.ACTION_MOVE, screenWidth - 60, lp.y + 80);
        touch(ball, MotionEvent.ACTION_UP, screenWidth - 60, lp.y + 80);
        assertEquals("dropped on the right half, it snaps to the right edge", screenWidth - lp.width, lp.x);
        assertNull("a touch takes the tip away", LoggedIn.window(game, "tv_describe"));

        // Idling four seconds runs the tuck that is due three seconds after release; with the same
        // sizes the ball ends at x 670, half its width off screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("3 s later it tucks half off the edge", screenWidth - lp.width / 2, lp.x);

        SSWLSdkApi.getInstance().logout(game);
        // Idling the looper lets any main-thread work posted by logout run before the window is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNull(LoggedIn.window(game, "iv_logo"));
    }

    /**
     * Down time and event time are both now and the meta state is 0; only the action and
     * coordinates vary between calls.
     */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
