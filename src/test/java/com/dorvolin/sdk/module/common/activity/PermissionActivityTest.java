/*
 * Tests the permission screen that the SDK starts through
 * PermissionConfig.startPermissionActivity, using the lists PermissionConfig holds. open builds a
 * plain Activity as the caller, lets PermissionConfig start the screen, and builds
 * PermissionActivity from the intent Robolectric recorded. The listener writes its outcome into
 * fields that the tests check. The system's answer is simulated by calling
 * onRequestPermissionsResult directly, and the follow-up AlertDialog is clicked by button after
 * its label is checked. Whether that dialog offers to retry, to exit or to go to settings depends
 * on the rationale flags set on the shadow package manager.
 */
package com.dorvolin.sdk.module.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.dorvolin.sdk.callback.PermissionListener;
import com.dorvolin.sdk.util.PermissionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the listener built in open; reported is only set when permissions are granted.
     */
    private String outcome;
    private String[] reported;

    @Test
    public void asksForTheConfiguredPermissionsAndReportsThemGranted() {
        // The three permissions must be asked in this order, with the phone permission last.
        PermissionActivity screen = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", PHONE}, asked.requestedPermissions);

        // Granting all of them reports the same array that was asked for and finishes the screen.
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", outcome);
        assertArrayEquals(asked.requestedPermissions, reported);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeniedForcedPermissionReportsDeniedOnExitOrGoToSettingsWhenTheSystemNoLongerAsks() {
        // With a rationale allowed for every permission, the dialog after a denial offers 退出,
        // which reports denied.
        for (String p : PermissionConfig.allPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        PermissionActivity screen = open();
        answer(screen, PackageManager.PERMISSION_DENIED);
        click(DialogInterface.BUTTON_NEGATIVE, "退出");
        assertEquals("denied", outcome);

        // With no rationale the system no longer asks, so the dialog offers 前往设置 instead. Choosing
        // it reports refused and starts the app-details settings screen.
        for (String p : PermissionConfig.allPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        screen = open();
        answer(screen, PackageManager.PERMISSION_DENIED);
        click(DialogInterface.BUTTON_POSITIVE, "前往设置");
        assertEquals("settings", outcome);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aForcedPermissionDeniedOnceNextToGrantedOnesIsAskedAgain() {
        // Only the phone permission may show a rationale. The others are granted in the shadow app
        // so that only the denied one is asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        PermissionActivity screen = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PHONE.equals(asked.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(asked.requestedPermissions[i]);
            }
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Choosing 继续授权 must request the phone permission on its own.
        click(DialogInterface.BUTTON_POSITIVE, "继续授权");
        assertArrayEquals(new String[]{PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    /** Starts the permission screen from a game screen, as the SDK does, with the lists the config gave. */
    private PermissionActivity open() {
        // The screen is built from the next started intent, so nothing may take that intent from
        // the shadow app between these two steps.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionConfig.startPermissionActivity(game, PermissionConfig.allPermissions, PermissionConfig.forcePermissions,
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String[] permissions, int[] grantResults) {
                        outcome = "granted";
                        reported = permissions;
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions, int[] grantResults) {
                        outcome = "denied";
                    }

                    @Override
                    public void onPermissionRefused() {
                        outcome = "settings";
                    }
                });
        return Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The user's answer in the system dialog: the same for every permission asked. */
    private void answer(PermissionActivity screen, int result) {
        // Every permission gets the same result. On a grant the shadow app also holds them, so a
        // later permission check agrees with the answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * Checking the label before clicking makes a dialog from the wrong branch fail here. The idle
     * runs whatever the click posted to the main looper.
     */
    private void click(int button, String label) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(label, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
