/*
 * Each test starts from an empty EcoNotificationManager store. It saves NotificationDo goods
 * entries, then either starts NotificationMsgService with an intent action or sends the
 * notification_msg broadcast, and reads what was posted through the shadow NotificationManager.
 * The flash-sale start posts one notification with the stored name and recommend text, takes the
 * entry out of the store and starts ForegroundEnablingService. Another action or an empty store
 * posts nothing, and the broadcast reaches the app's manifest receiver. One test runs the
 * foreground helper against a created service and checks the foreground notification's channel and
 * icon.
 */
package com.oblatia.ecobase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.oblatia.ecobase.manager.EcoNotificationManager;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Flash-sale alerts: the alarm's "action.flash.sale" start of NotificationMsgService, or the
 * "notification_msg" broadcast, shows the goods notification that waits in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMsgServiceTest {
    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // Every test reads posted notifications from this manager's shadow.
        notificationManager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        EcoNotificationManager store = EcoNotificationManager.getInstance();
        // The store is a singleton shared across tests, so leftovers are deleted one at a time
        // until getFirstNotification returns null; the loop ends only because each delete removes
        // that first entry.
        while (store.getFirstNotification() != null) {
            store.deleteNotification(store.getFirstNotification());
        }
    }

    /**
     * The name becomes the notification's title and recommend_text its text, as the assertions
     * read them back.
     */
    private static NotificationDo goods(long id, String name) {
        NotificationDo nd = new NotificationDo();
        nd.itemId = id;
        nd.name = name;
        nd.recommend_text = "Half price until noon";
        nd.redirect_url = "oblatia:///sale";
        return nd;
    }

    @Test
    public void flashSaleStartShowsTheWaitingGoodsOnceAndTakesItOut() {
        EcoNotificationManager.getInstance().saveNotification(goods(42, "Rice cooker"));

        // startCommand takes flags 0 and start id 1, the same as a first plain start.
        Robolectric.buildService(NotificationMsgService.class, new Intent("action.flash.sale"))
                .create().startCommand(0, 1);

        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Rice cooker", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Half price until noon", shadowOf(shown.get(0)).getContentText().toString());
        // Null here shows the shown entry was taken out of the store, so it is not shown twice.
        assertNull(EcoNotificationManager.getInstance().getFirstNotification());
        // the service keeps itself in the foreground through ForegroundEnablingService
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundEnablingService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void helperPutsTheServiceInTheForegroundWithAChannelAndAnIcon() {
        // The NotificationMsgService is created before the helper starts, and the foreground
        // notification is read from that instance.
        NotificationMsgService service = Robolectric.buildService(NotificationMsgService.class).create().get();
        Robolectric.buildService(ForegroundEnablingService.class).create().startCommand(0, 1);

        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground.getChannelId());
        assertNotNull(notificationManager.getNotificationChannel(foreground.getChannelId()));
        // A non-zero resource id means the notification carries a real drawable as its small icon.
        assertNotEquals(0, foreground.getSmallIcon().getResId());
    }

    @Test
    public void otherStartsAndAnEmptyStoreShowNothing() {
        // An entry is waiting, so nothing posted proves the action alone decides; it is then
        // deleted to test the empty store.
        EcoNotificationManager.getInstance().saveNotification(goods(7, "Kettle"));
        Robolectric.buildService(NotificationMsgService.class, new Intent("some.other.action"))
                .create().startCommand(0, 1);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

        EcoNotificationManager.getInstance().deleteNotification(EcoNotificationManager.getInstance().getFirstNotification());
        // With the store empty, even the flash-sale action posts nothing.
        Robolectric.buildService(NotificationMsgService.class, new Intent("action.flash.sale"))
                .create().startCommand(0, 1);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationBroadcastReachesTheManifestReceiver() {
        EcoNotificationManager.getInstance().saveNotification(goods(9, "Blender"));

        // setPackage makes the broadcast explicit to the app's own package so the manifest
        // receiver can get it, and idle delivers it.
        app.sendBroadcast(new Intent("notification_msg").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Blender", shadowOf(shown.get(0)).getContentTitle().toString());
    }
}
