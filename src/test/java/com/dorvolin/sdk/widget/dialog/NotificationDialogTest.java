/*
 * Turns notifications off in the NotificationManager shadow, then checks the guide's rules. On the
 * first start the SDK only counts and shows no guide. Each later NotificationHelper check shows a
 * NotificationDialog. Confirm opens the app notification settings and closes the guide. Ticking
 * never-remind and then cancelling stores the flag, after which a check shows no new dialog.
 * Whether a new dialog appeared is judged by the identity of ShadowDialog's latest dialog.
 */
package com.dorvolin.sdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.dorvolin.h5.Launcher;
import com.dorvolin.sdk.util.NotificationHelper;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationDialogTest {

    @Test
    public void withNotificationsOffTheGuideShowsFromTheSecondCheckUntilNeverRemind() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Must come before the login screen starts, because the first check runs during that
        // start.
        shadowOf(nm).setNotificationsEnabled(false);
        Activity game = Launcher.toLoginScreen()[0];
        assertEquals("the first start only counts", 1, PrefsUtil.getNotificationTimes(game));
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotificationDialog);

        // the check the SDK makes at its next start
        new NotificationHelper(game).checkNotificationEnabled(null);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof NotificationDialog);
        guide.findViewById(ResourceUtil.getId(game, "btn_confirm")).performClick();
        // getNextStartedActivity takes the intent that confirm queued.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(game.getApplication()).getNextStartedActivity().getAction());
        assertFalse(guide.isShowing());

        new NotificationHelper(game).checkNotificationEnabled(null);
        guide = ShadowDialog.getLatestDialog();
        // The box is ticked before cancel, and the stored flag is checked only after cancel.
        guide.findViewById(ResourceUtil.getId(game, "cb_never_remind")).performClick();
        guide.findViewById(ResourceUtil.getId(game, "btn_cancel")).performClick();
        assertTrue(PrefsUtil.isNeverRemind(game));
        new NotificationHelper(game).checkNotificationEnabled(null);
        // Compared by identity: an unchanged latest dialog means the last check showed nothing.
        assertTrue("no guide after never-remind", ShadowDialog.getLatestDialog() == guide);
    }
}
