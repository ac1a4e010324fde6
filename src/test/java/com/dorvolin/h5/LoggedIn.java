package com.dorvolin.h5;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.util.ResourceUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Test helper: a new user registers on the first login screen (进入游戏) and is back in the game, with the
 * float ball shown.
 */
public final class LoggedIn {

    private LoggedIn() {
    }

    /** Returns the game activity once the float ball is up. */
    public static Activity game() throws Exception {
        BackendServer.IDCARD.put("login", 0);
        Activity[] screens = Launcher.toLoginScreen();
        Activity login = screens[1];
        GamePage.enterGame(login);
        TestEnv.await("login", login::isFinishing);
        // the finished login screen goes and the system brings the game back to the front
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screens[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestEnv.await("float ball", () -> window(screens[0], "iv_logo") != null);
        return screens[0];
    }

    /** The view with that id in a window the SDK put over the game (ball, tip, popup), or null. */
    public static View window(Activity game, String id) {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View root : wm.getViews()) {
            View v = root.findViewById(ResourceUtil.getId(game, id));
            if (v != null && ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
                return v;
            }
        }
        return null;
    }
}
