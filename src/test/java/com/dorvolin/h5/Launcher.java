package com.dorvolin.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import com.dorvolin.TestEnv;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (README, Start): the backend stand-in on a free port, then the app from its launcher activity
 * in Robolectric, as a new user who agrees to the privacy policy and grants the permissions asked for. Prints the
 * texts of the login screen it reaches and writes that window, over the game's, to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /** The backend stand-in the app talks to. */
    public static BackendServer server;

    @Test
    public void start() throws Exception {
        Activity[] screens = toLoginScreen();
        View top = screens[1].getWindow().getDecorView();
        System.out.println("screen texts:");
        printTexts(top);
        Bitmap b = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        screens[0].getWindow().getDecorView().draw(canvas);
        top.draw(canvas);
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen shot: target/start.png");
    }

    /** Runs the app from its launcher to the first login screen; returns the game activity and the login one. */
    public static Activity[] toLoginScreen() throws Exception {
        server = TestEnv.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        splash.findViewById(app.getResources().getIdentifier("btn_agree", "id", app.getPackageName())).performClick();
        Activity game = open(next());
        Activity permission = open(next());
        next(); // the system's permission dialog, where the user grants what is asked
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return new Activity[]{game, open(next())};
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The next activity the app starts, waiting for the backend's answers on the way. */
    private static Intent next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    private static void printTexts(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
