package com.dorvolin.h5;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a new user from the launcher to the game page. On the register screen the user agrees to the terms
 * and presses 进入游戏; not yet verified, the user goes on with the trial.
 */
public final class GamePage {

    private GamePage() {
    }

    public static MainActivity open() throws Exception {
        Activity[] screens = Launcher.toLoginScreen();
        enterGame(screens[1]);
        continueTrial();
        return (MainActivity) screens[0];
    }

    /** On the first login screen (register) the new user agrees to the terms and presses 进入游戏. */
    public static void enterGame(Activity login) {
        ((CheckBox) view(login, "cb_term")).setChecked(true);
        view(login, "btn_enter_game").performClick();
    }

    /** After the login of a user not yet verified, the trial notice: 继续试玩. */
    public static void continueTrial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.await("trial notice", () -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<CertificationActivity> notice =
                Robolectric.buildActivity(CertificationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        view(notice.get(), "btn_experience").performClick();
        notice.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system web view that shows the page: WebkitWebView, or the one inside X5WebView. */
    public static WebView webView(Activity game) {
        return find(game.findViewById(android.R.id.content));
    }

    /** The page's window.Android. */
    public static H5JsBridge bridge(Activity game) {
        return (H5JsBridge) shadowOf(webView(game)).getJavascriptInterface("Android");
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
