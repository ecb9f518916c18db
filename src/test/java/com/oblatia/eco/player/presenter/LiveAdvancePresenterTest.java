/*
 * Runs LiveAdvancePresenter's load-more against a LocalServer that plays the live API and always
 * answers with one advance item. The server's address goes into EcoHttpServer.liveServerAddress
 * before the framework and the eco client are set up. The list view is a dynamic proxy that
 * records the first item's name on success, or "failed" on failure. The test polls the main looper
 * until something is recorded, then checks the requested path and what was shown.
 */
package com.oblatia.eco.player.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.eco.player.presenter.view.LiveAdvanceView;
import com.oblatia.eco.tim.entity.LiveAdvanceModel;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.view.IBaseListView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.LocalServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live preview list's next page is asked of the live API's advance list and shown as it answers. */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the live API's addresses are fixed as the live classes load, so the test's server must be the first.
@Config(instrumentedPackages = "com.oblatia.eco.player.presenter")
public class LiveAdvancePresenterTest {
    private LocalServer server;
    /**
     * volatile because the server thread writes it and the test thread reads it.
     */
    private volatile String path;
    private final List<String> shown = new ArrayList<>();
    // the presenter holds its list view weakly
    private final IBaseListView<?> list = (IBaseListView<?>) Proxy.newProxyInstance(IBaseListView.class.getClassLoader(),
            new Class<?>[]{IBaseListView.class}, (proxy, method, args) -> {
                if (method.getName().equals("loadMoreDataSuccess")) {
                    LiveAdvanceModel model = (LiveAdvanceModel) args[0];
                    // Only the first item's name is recorded, which is "Tea set" from the fixed
                    // reply.
                    shown.add(model.item_list.get(0).name);
                } else if (method.getName().equals("loadMoreDataFailed")) {
                    shown.add("failed");
                }
                return null;
            });

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            path = exchange.getRequestURI().getPath();
            // The reply has has_more false and one item, wrapped by LocalServer.eco.
            return LocalServer.eco("{\"has_more\":false,\"item_list\":[{\"item_id\":\"5\",\"name\":\"Tea set\"}]}");
        });
        // Set before the framework and eco client are set up, so they are created with the local
        // address.
        EcoHttpServer.liveServerAddress = server.address();
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void nextPageComesFromTheAdvanceList() throws Exception {
        // No advance view is given, so results reach only the list proxy.
        LiveAdvancePresenter presenter = new LiveAdvancePresenter(list, (LiveAdvanceView) null);
        presenter.loadMoreData("7", 2);
        // Each round drains the main looper and sleeps 10 ms until the proxy records a result, for
        // up to 1000 rounds (about 10 s). The 60 s test timeout bounds the wait as well.
        for (int i = 0; i < 1000 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("/api/live/advance/list", path);
        // Exactly one success callback and no failure callback are expected.
        assertEquals("[Tea set]", shown.toString());
    }
}
