/*
 * Runs the app's deferred start, then sends the socket broadcast that a notice arrives by. It
 * follows the notice to a posted notification, that notification's tap target, and the first rows
 * of MyMsgActivity and of MyNotifyActivity for type 3. Each wait sleeps 20 ms and idles the main
 * looper, so work done on other threads and posted back gets delivered. texts flattens a row's
 * text views so the notice content can be found in it.
 */
package com.velmefen.seeyou.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.util.Base64Str;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.velmefen.seeyou.message.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * After the app's start (own sandbox: Usopp starts the modules for this application) a notice the
 * socket pushes reaches its processor: it is stored, posted as a notification whose tap opens its
 * target, and "my messages" and the notices list it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velmefen.seeyou.message.util.MD5Utils")
public class MyMsgActivityTest {

    /**
     * Works depth first: a TextView gives its text followed by ";", a group gives its children's
     * texts in order, and any other view gives "". For example, a group holding TextViews "A" and
     * "B" gives "A;B;".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check in the loop condition guards the cast and ends the loop at once for
        // a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The list's first row once the stored messages are read (off the main thread). */
    private static View shown(ListView list) throws InterruptedException {
        // Up to 250 rounds, about 5 s, until the adapter holds a row beyond its headers.
        for (int i = 0; i < 250 && list.getAdapter().getCount() - list.getHeaderViewsCount() < 1; i++) {
            idle();
        }
        // Index headerCount is the first data row; passing a null convertView makes the adapter
        // build a new row view.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test(timeout = 60000)
    public void aPushedNoticeIsNotifiedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the RN runtime download the start begins runs in the download service's own process
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        AppInitManager.getInstance().initialize(); // the user agreed: the start's deferred work runs
        String json = "{\"type\":3,\"message\":{\"title\":\"Parcel\",\"content\":\"Your parcel is on its way\","
                + "\"uri_type\":6,\"updated_date\":\"2026-12-01 10:00:00\"}}";
        // setPackage limits delivery to this app's receivers. socket_key and the JSON's type are
        // both 3, and the model carries the JSON along with its Base64 form.
        Intent socket = new Intent("action_socket_data").setPackage(app.getPackageName())
                .putExtra("socket_key", 3)
                .putExtra("socket_data", new PushMsgModel(json, new String(Base64Str.encode(json.getBytes()))));
        app.sendBroadcast(socket);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Up to 500 rounds, about 10 s.
        for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            idle();
        }
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Parcel", shadowOf(posted.get(0)).getContentTitle().toString());
        // getSavedIntent gives the intent held inside the notification's PendingIntent.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
        assertTrue(texts(shown(list)), texts(shown(list)).contains("Your parcel is on its way"));

        // Opens the notices list for the same type 3 as the pushed notice.
        MyNotifyActivity.start(app, 3);
        MyNotifyActivity notices = Robolectric.buildActivity(MyNotifyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Here pulllistview is a plain ListView, unlike the PullToRefreshListView wrapper in
        // MyMsgActivity.
        ListView noticeList = (ListView) notices.findViewById(R.id.pulllistview);
        assertTrue(texts(shown(noticeList)).contains("Your parcel is on its way"));
    }
}
