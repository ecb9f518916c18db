/*
 * Starts push with a Bundle holding a Xiaomi app id and key, then sends the "1234" broadcast a
 * notification would send. The receiver registered by the push start is expected to start the
 * intent carried under "realIntent".
 */
package com.oblatia.message.notifycation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.MessageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotifycationReceiverTest {

    @Test
    public void pushStartRegistersTheNotificationBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        Bundle keys = new Bundle();
        keys.putString("xiaomi-appid", "1");
        keys.putString("xiaomi-appkey", "k");
        MessageController.getInstance().initPush(keys);

        // A notification's "1234" broadcast: the receiver opens the target it carries.
        Intent target = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits delivery to this app's receivers, and the notify id 7 travels under
        // NotifycationReceiver's own extra key. The target carries FLAG_ACTIVITY_NEW_TASK, which
        // Android needs when an activity is started from a context that is not an activity.
        app.sendBroadcast(new Intent("1234").setPackage(app.getPackageName())
                .putExtra(NotifycationReceiver.EXTRA_NOTIFY_ID, 7)
                .putExtra("realIntent", target));
        // Idling the main looper lets the receiver run before the started activity is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
    }
}
