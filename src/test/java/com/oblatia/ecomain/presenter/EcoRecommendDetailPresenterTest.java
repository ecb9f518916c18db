/*
 * Runs EcoRecommendDetailPresenter against a local HTTP server and records what it passes to a
 * stub view. The server answers the item detail path with whatever JSON detailData holds when the
 * request arrives, and it keeps that request's query; every other path gets null as its data. Each
 * load builds a fresh presenter and view and pumps the main looper until the view has recorded two
 * loading states. So a test sets detailData first, calls load, and then reads the returned view.
 */
package com.oblatia.ecomain.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.RecommendDetailModel;
import com.oblatia.ecomain.presenter.view.IEcoRecommendDetailPresenterView;
import com.oblatia.testsupport.LocalServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The recommended goods' detail is asked of the item detail API by its item_id; a detail with
 * pictures or text is shown, one without them leaves the page in its empty state.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.presenter")
public class EcoRecommendDetailPresenterTest {
    private LocalServer server;
    /**
     * Volatile because the server's handler thread writes detailQuery and reads detailData, while
     * the test thread does the reverse.
     */
    private volatile String detailQuery;
    private volatile String detailData;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            // The JSON literal null is the payload for any path other than the detail API.
            String data = "null";
            if (exchange.getRequestURI().getPath().endsWith("api/item/detail")) {
                detailQuery = exchange.getRequestURI().getQuery();
                data = detailData;
            }
            return LocalServer.eco(data);
        });
        // The common eco address is pointed at this server before the eco client is initialized.
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void showsTheDetailOrTheEmptyState() throws Exception {
        detailData = "{\"id\":7,\"open_id\":5501,\"name\":\"Tea set\",\"vip_price\":39.9,"
                + "\"item_images\":[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"],"
                + "\"recommend_content\":\"Fine porcelain\"}";
        RecordingView view = load("5501");
        // The item_id given to the presenter must reach the request's query; the query doubles as
        // the failure message.
        assertTrue(detailQuery, detailQuery.contains("item_id=5501"));
        assertEquals("Tea set", view.detail.getName());
        assertEquals(2, view.images.size());
        // For a detail with images and text, the last loading state recorded is visible false,
        // isPull false.
        assertEquals("loading:false,false", view.states.get(view.states.size() - 1));

        // No pictures and no text: nothing to show.
        detailData = "{\"id\":8,\"open_id\":5502,\"name\":\"Empty\"}";
        // This detail has neither item_images nor recommend_content.
        view = load("5502");
        // showData is still called with the parsed model even though there is nothing to display.
        assertNotNull(view.data);
        assertEquals(Collections.emptyList(), view.images);
        // With nothing to show, the final loading state is visible true, isPull true, which the
        // test takes as the empty state.
        assertEquals("loading:true,true", view.states.get(view.states.size() - 1));
    }

    private RecordingView load(String itemId) throws InterruptedException {
        RecordingView view = new RecordingView();
        Map<String, String> params = new HashMap<>();
        params.put("item_id", itemId);
        // The false argument is passed as given; the params map carries only item_id.
        new EcoRecommendDetailPresenter(RuntimeEnvironment.getApplication(), view).loadRecommendDetail(params, false);
        // At most 1000 rounds of draining the main looper and sleeping 10 ms, about 10 s of
        // sleeping, ending once two loading states are recorded.
        for (int i = 0; i < 1000 && view.states.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return view;
    }

    /**
     * A view that only records: loading states as strings of the form loading:visible,isPull,
     * every image list appended in order, and the last models given to showData and
     * showDetailInfo. Description images are ignored.
     */
    private static class RecordingView implements IEcoRecommendDetailPresenterView {
        final List<String> states = new ArrayList<>();
        final List<String> images = new ArrayList<>();
        RecommendDetailModel data;
        RecommendDetailModel detail;

        @Override
        public void setLoadingState(boolean visible, boolean isPull) {
            states.add("loading:" + visible + "," + isPull);
        }

        @Override
        public void showData(RecommendDetailModel detail) {
            data = detail;
        }

        @Override
        public void showImages(List<String> images, boolean rerendered) {
            this.images.addAll(images);
        }

        @Override
        public void showDetailInfo(RecommendDetailModel detail) {
            this.detail = detail;
        }

        @Override
        public void showDescriptionImages(List<String> images) {
        }
    }
}
