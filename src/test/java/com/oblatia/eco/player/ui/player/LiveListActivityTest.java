package com.oblatia.eco.player.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.widget.liveroom.LiveRoomView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** /live/player opens the live room of the given live: it signs in to the live API, then shows the room's pager. */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {
    private HttpServer server;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"status\":true,\"code\":0,\"data\":{\"sign\":\"s1\",\"im_app_id\":1}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        EcoHttpServer.liveServerAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test(timeout = 60000)
    public void playerRouteOpensTheLiveRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/player?live_id=12"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/live/player", started.getStringExtra("uri-call-path"));

        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class, started).setup().get();
        for (int i = 0; i < 300 && activity.getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(paths.toString(), activity.getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG));
        shadowOf(Looper.getMainLooper()).idle();

        // the pager's one page is the room of the routed live
        RecyclerView pager = (RecyclerView) activity.findViewById(R.id.recycle_live_list);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(1, pager.getAdapter().getItemCount());
        LiveRoomView room = (LiveRoomView) pager.getChildAt(0).findViewById(R.id.live_room_view);
        assertEquals("12", room.getLivePageDo().live_id);
    }
}
