/*
 * Checks push setup made when the application starts. Push is enabled, the push service's device
 * id is saved in prefs, and a notification channel with id "1" named after the app label exists. A
 * notification posted through NotificationHelper must use that channel, carry an immutable
 * PendingIntent and open PageContainerActivity.
 */
package com.dorvolin.sdk.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.NotificationHelper;
import com.dorvolin.sdk.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void startRegistersPushKeepsItsDeviceIdAndItsNotificationOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // The test calls no start method; everything asserted here was set up during the
        // application's own startup.
        assertTrue(PushManager.isPushEnabled());
        String pushId = PrefsUtil.getString(app, "push_device_id");
        assertFalse(pushId.isEmpty());
        // The saved id must be the one the push service reports.
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), pushId);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(PushManager.getAppLabel(app) + "通知", nm.getNotificationChannel("1").getName().toString());

        new NotificationHelper(app).showNotification(app, "开服啦", "新区已开放");
        // Index 0 is the single notification this test posts.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("开服啦", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("posted on the channel it created", "1", posted.getChannelId());
        assertTrue("Android 12 and later refuse one with no mutability flag", shadowOf(posted.contentIntent).isImmutable());
        assertEquals(PageContainerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
