package com.dorvolin.sdk.module.antiaddction;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvolin.h5.GamePage;
import com.dorvolin.h5.Launcher;
import com.dorvolin.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sun.misc.Unsafe;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a new user who registers from the launcher, then goes through the screens the app opens. It runs them
 * as the system would: the screen below pauses while a new one is on top and resumes when that one closes.
 */
public class Player {
    /** The game screen (MainActivity). */
    public final Activity game;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** From the launcher to the register screen, where the user agrees to the terms and presses 进入游戏. */
    public Player() throws Exception {
        Activity[] started = Launcher.toLoginScreen();
        game = started[0];
        GamePage.enterGame(started[1]);
    }

    /** Opens the next screen the app starts, waiting for it while time passes; fails when none comes. */
    public Activity open() throws Exception {
        Intent intent = started();
        Activity top = screens.isEmpty() ? game : screens.get(screens.size() - 1).get();
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(top);
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(Robolectric.buildActivity(c, intent).setup());
        idle(0);
        return screens.get(screens.size() - 1).get();
    }

    /** The next screen the app starts, waiting for it while time passes; fails when none comes. */
    public static Intent started() {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idle(100);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Destroys the screens that finished and resumes the one below (the game when no other is left). */
    public void closeFinished() {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
        Activity top = screens.isEmpty() ? game : screens.get(screens.size() - 1).get();
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(top);
        idle(0);
    }

    /** The web view that shows the game's page. */
    public WebView page() {
        return find(game.getWindow().getDecorView(), WebView.class);
    }

    public static void press(Activity screen, String id) {
        press(screen.getWindow().getDecorView(), id);
    }

    public static void press(View window, String id) {
        window.findViewById(ResourceUtil.getId(window.getContext(), id)).performClick();
        idle(0);
    }

    public static void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(ResourceUtil.getId(screen, id))).setText(text);
    }

    public static String text(Activity screen, String id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View window, String id) {
        return ((TextView) window.findViewById(ResourceUtil.getId(window.getContext(), id))).getText().toString();
    }

    /** The shown window (dialog, float window or screen) that holds a view of this id and holds it shown, or null. */
    public static View window(String id) {
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            View view = root.findViewById(ResourceUtil.getId(root.getContext(), id));
            found = view != null && view.isShown() ? root : found;
        }
        return found;
    }

    /** Lets the time pass on Robolectric's clock (the main looper's delayed tasks) and on the wall clock (replies). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs, as its thread would when its time comes, the next task of the java.util.Timer that the owner keeps in the
     * field: Robolectric's clock does not reach java.util.Timer, and its fields are closed to reflection.
     */
    public static void fire(Object owner, String timerField) throws Exception {
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Unsafe unsafe = (Unsafe) f.get(null);
        Timer timer = ReflectionHelpers.getField(owner, timerField);
        Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(Timer.class.getDeclaredField("queue")));
        TimerTask[] tasks = (TimerTask[]) unsafe.getObject(queue, unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue")));
        tasks[1].run();
        idle(300);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        T found = type.isInstance(v) ? type.cast(v) : null;
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), type);
        }
        return found;
    }
}
