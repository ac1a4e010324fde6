package com.dorvolin.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import server.BackendServer;

/**
 * Test helper: a new user who registers on the first login screen and reaches the game page, whose
 * bridge (the page's window.Android) the tests call as the page would.
 */
final class GameSession {

    /** The backend the account lives on, where a test may mark its orders paid. */
    final BackendServer server;
    final H5JsBridge bridge;

    private GameSession(BackendServer server, H5JsBridge bridge) {
        this.server = server;
        this.bridge = bridge;
    }

    /** Real name at login is switched off in the config, so the game opens right after registering. */
    static GameSession start() throws Exception {
        BackendServer.IDCARD.put("login", 0);
        Activity[] screens = Launcher.toLoginScreen();
        GamePage.enterGame(screens[1]);
        View game = screens[0].getWindow().getDecorView();
        TestEnv.await("the game page", () -> find(game, "Android") != null);
        return new GameSession(Launcher.server, (H5JsBridge) find(game, "Android"));
    }

    /** The page's 6-yuan pay in its JSON form, with URL-encoded names. */
    static String sixYuan(String cpTradeSn) {
        return "{\"user_id\":\"1\",\"game_role_id\":\"r7\",\"game_role_name\":\"%E5%89%91%E5%AE%A2\",\"game_role_level\":\"12\","
                + "\"cp_trade_sn\":\"" + cpTradeSn + "\",\"money\":\"6\",\"extinfo\":\"ext\",\"money_type\":\"CNY\",\"goods_id\":\"g60\","
                + "\"goods_name\":\"60%E5%85%83%E5%AE%9D\",\"goods_desc\":\"%E9%87%91%E5%B8%81\",\"server\":\"s1\",\"time\":\"0\",\"game_sign\":\"\"}";
    }

    /** The next activity of the class that the app starts, or null; earlier other ones are dropped. */
    static Intent started(Class<?> c) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(c.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The page pays (after the bridge's 2 s throttle has passed); returns the pay screen the app opens. */
    ActivityController<PayActivity> pay(String json) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(PayActivity.class);
        bridge.h5Pay(json);
        Intent[] intent = new Intent[1];
        TestEnv.await("the pay screen", () -> (intent[0] = started(PayActivity.class)) != null);
        return Robolectric.buildActivity(PayActivity.class, intent[0]).setup();
    }

    /** The pay page's web view once it has been given a URL. */
    static WebView payPage(PayActivity pay) throws Exception {
        TestEnv.await("the pay page", () -> pay.getSupportFragmentManager().findFragmentByTag("webview_tag") != null);
        Fragment page = pay.getSupportFragmentManager().findFragmentByTag("webview_tag");
        return (WebView) page.getView().findViewById(ResourceUtil.getId(pay, "wv"));
    }

    /** The first web view under v with that JS interface. */
    static Object find(View v, String name) {
        if (v instanceof WebView) {
            return shadowOf((WebView) v).getJavascriptInterface(name);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Object found = find(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the game's ISSWLCallback logged the message (MainActivity logs each pay result). */
    static boolean gameLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
