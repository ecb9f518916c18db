/*
 * Runs the main screen against one local HTTP server. The server answers client_components with a
 * fixed raw body and wraps every other path through LocalServer.eco, with goods only for
 * tae_my_guess. Before each test both eco addresses are pointed at that server and the framework
 * and eco client are set up again. Each test then builds MainActivity and switches to tab 1.
 * Replies arrive off the main thread, so the tests poll: idle the main looper, lay out the
 * RecyclerView, sleep, and look for the expected text. The started-intent queue is drained before
 * the tap whose result is checked.
 */
package com.oblatia.youzijie.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.message.SocketController;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.ui.main.UriActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The Mine tab lists the server's guess-you-like goods under their title row; a tap on one opens its page. Once the tab
 * has loaded, a tap on the notification of a U-coin push (type 67) from the socket opens the U-coin link of the
 * server's client components.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.youzijie.ui.my")
public class NewMineFragmentTest {
    // One server for the class: the eco URLs keep the address they were first loaded with.
    private static LocalServer server;

    @Before
    public void startServer() throws Exception {
        // @Before runs before every test, but the static field is null only on the first run, so
        // only that run creates the server. Later runs just point the addresses and clients at it
        // again.
        server = server != null ? server : new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().endsWith("/client_components")) {
                // The web route's params are Base64 JSON holding the page URL; NO_WRAP keeps the
                // encoding on one line, so it fits in a single query value.
                String page = Base64.encodeToString("{\"url\":\"http://127.0.0.1/youbi/mall\"}".getBytes(), Base64.NO_WRAP);
                // Returned without LocalServer.eco, so this is the whole response body. It carries
                // the U-coin redirect and one user-center item, whose name "My orders" the push
                // test waits for.
                return "{\"youbi_redirect_url\":\"oblatia:///web?params=" + page + "\",\"ucenter_item\":[[{\"item_id\":1,"
                        + "\"item_name\":\"My orders\",\"redirect_type\":1,\"link_value\":\"oblatia:///my/order\"}]]}";
            }
            if (exchange.getRequestURI().getPath().endsWith("/tae_my_guess")) {
                String page = Base64.encodeToString("{\"url\":\"http://127.0.0.1/goods/31\"}".getBytes(), Base64.NO_WRAP);
                // A single guess-you-like good: the first test polls for its name, and a tap on it
                // must open a page whose extras contain goods/31.
                data = "{\"list\":[{\"item_id\":\"31\",\"name\":\"Wool socks\",\"vip_price\":\"9.9\","
                        + "\"redirect_url\":\"oblatia:///web?params=" + page + "\"}]}";
            }
            // For any path but client_components, data is wrapped here, and it is still "{}"
            // unless the tae_my_guess branch replaced it.
            return LocalServer.eco(data);
        });
        String address = server.address();
        // The common and API bases both name the local server, so a call on either base reaches
        // the handler above.
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class, and stops the server all tests shared.
        server.stop();
    }

    @Test(timeout = 60000)
    public void theMineTabShowsGuessYouLikeGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is paused under Robolectric; idleFor moves its clock two seconds ahead
        // and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The list is the one inside the fragment registered under "/mine", the fragment tab 1
        // shows.
        RecyclerView list = main.getFragment("/mine").getView().findViewById(R.id.rv_content);
        String shown = "";
        View cell = null;
        // Up to 1000 passes of about 10 ms each, ending early once the joined main titles contain
        // "Wool socks". Each pass idles the looper so posted reply callbacks run, and lays the
        // list out so rows are bound before their text is read.
        for (int i = 0; i < 1000 && !shown.contains("Wool socks"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(list, 6000);
            StringBuilder rows = new StringBuilder();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.tv_main_title);
                rows.append(title == null ? "" : title.getText());
                // A child without tv_main_title leaves cell as it was, so after the loop cell is
                // the last titled row seen, the one tapped below.
                cell = title == null ? cell : list.getChildAt(c);
            }
            shown = rows.toString();
            Thread.sleep(10);
        }
        // The collected titles are the failure message, so a timeout shows what the list did hold.
        assertTrue(shown, shown.contains("Wool socks"));
        // Drains starts left over from building MainActivity, so the intent read after the tap
        // belongs to the tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        cell.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing opened", started != null);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The good's redirect was a web route whose params held the goods/31 URL, so the page's
        // extras must contain that path.
        assertTrue(started.getExtras().toString(), started.getExtras().toString().contains("goods/31"));
    }

    @Test(timeout = 60000)
    public void aUCoinPushOpensTheLinkOfTheMineTabsComponents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start queues the RN runtime download for the welcome's initApp; this host binds no download service
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        // initApp runs before MainActivity is built, as in a started app, so the push below is
        // handled the way it would be after launch.
        AppInitManager.getInstance().initApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        RecyclerView list = main.getFragment("/mine").getView().findViewById(R.id.rv_content);
        // Seeing "My orders" shows the client_components reply has been applied, which is the
        // state the push must find to open that reply's U-coin link.
        for (int i = 0; i < 1000 && !Screens.shownTexts(list).contains("My orders"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(list, 6000);
            Thread.sleep(10);
        }
        // Empties the queue so the starts read after the notification tap come only from it.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // the U-coin push comes as a socket push frame (type 1), handed on as the socket client does
        String frame = "{\"type\":1,\"sn\":\"sn-youbi-67\",\"status\":0,\"data\":{\"type\":67,\"leap_type\":2,"
                + "\"message\":{\"push_title\":\"U-coins\",\"push_content\":\"Spend your U-coins\"}}}";
        // The frame is handed over both Base64-encoded and raw; the leading 1 matches the frame's
        // outer type, while the inner data type 67 marks the U-coin push.
        SocketController.getInstance().onReceiveData(1, Base64.encodeToString(frame.getBytes(), Base64.NO_WRAP), frame);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Notification posting may be posted to the main looper, so it is idled in 10 ms steps
        // until the notification manager holds at least one entry.
        for (int i = 0; i < 1000 && notifications.getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the user taps the notification the app posted for it
        notifications.getAllNotifications().get(0).contentIntent.send();
        Robolectric.buildActivity(UriActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // This is the start UriActivity made while it was set up, the page the U-coin link
        // resolved to.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing opened", started != null);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().toString(), started.getExtras().toString().contains("youbi/mall"));
    }
}
