/*
 * Checks that the /live/channel route opens the live channel screen and fills it from the live
 * API. A local HTTP server answers the channel list, and the live API address points at it. The
 * framework, HTTP helper and router are initialised, and privacy is accepted, before each test.
 * The test routes the URI, builds the started activity, and waits until the server has seen a
 * request and the parsed answer has been posted back. It then lays out the list and compares the
 * shown room titles and the title bar with the answer's data.
 */
package com.oblatia.eco.player.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco.player.R;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.TitleBarCommon;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** /live/channel opens the live channel, titled and listing its live rooms as the live API sends them. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelActivityTest {
    private LocalServer server;
    /**
     * Written by the server's request handler and read by the test's polling loop, hence volatile.
     */
    private volatile String path;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            path = exchange.getRequestURI().getPath();
            // the first page holds two rooms; the next one is empty
            boolean firstPage = exchange.getRequestURI().getQuery().contains("page=1&");
            String data = "{\"live_channel_title\":\"Live now\",\"live_data_detail_list\":["
                    + (firstPage ? "{\"id\":\"1\",\"type\":2,\"title\":\"Morning picks\",\"host_name\":\"Anna\"},"
                    + "{\"id\":\"2\",\"type\":3,\"title\":\"Kitchen replay\",\"host_name\":\"Bo\"}" : "") + "]}";
            return LocalServer.eco(data);
        });
        // the live API's address as the debug-server setting points it at this machine
        EcoHttpServer.liveServerAddress = server.address();
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        // Loads the route table from uiInterpreter.conf so that handleUri can resolve
        // /live/channel.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // the user has agreed to the privacy terms: requests are held back until then
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        // Stops each test's server, since a new one is started before every test.
        server.stop();
    }

    @Test(timeout = 60000)
    public void channelRouteListsTheLiveRooms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // handleUri returns true when a route matched; Robolectric records the started activity
        // instead of launching it.
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/channel"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveChannelActivity.class.getName(), started.getComponent().getClassName());

        // setup() drives the activity through create, start and resume, which sends the channel
        // request.
        LiveChannelActivity activity = Robolectric.buildActivity(LiveChannelActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Waits up to 1000 rounds of 10 ms, about 10 s, for the server to see a request.
        for (int i = 0; i < 1000 && path == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the answer is parsed on a worker and posted back to the screen
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("/api/live/channel/list", path);
        // A RecyclerView only has child views once laid out, so the rows are laid out before their
        // titles are read.
        Screens.layout(list, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Children without a tv_title view are skipped.
            if (title != null) {
                shown.append(title.getText()).append(';');
            }
        }
        // The titles must appear in the order the server sent them.
        assertEquals("Morning picks;Kitchen replay;", shown.toString());
        TitleBarCommon titleBar = (TitleBarCommon) activity.findViewById(R.id.head_layout);
        // The title bar shows the answer's live_channel_title.
        assertEquals("Live now", titleBar.getTvTitle().getText().toString());
    }
}
