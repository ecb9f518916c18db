/*
 * Checks that the notification helper reports notifications as blocked once the shadow
 * notification manager disables them, and that the guide helper opens the per-app notification
 * settings screen for this package.
 */
package com.oblatia.notifications_permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationsUtilTest {

    @Test
    public void blockedNotificationsAreSeenAndTheGuideOpensTheAppsNotificationPage() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start out enabled under the shadow manager, which gives a baseline before
        // they are switched off.
        assertTrue(NotificationsUtil.isNotificationsEnabled(app));
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(NotificationsUtil.isNotificationsEnabled(app));

        // The second argument is not checked here; only the action and the package extra of the
        // started intent are.
        NotificationsUtil.openNotificationSettings(app, "Youzijie");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
