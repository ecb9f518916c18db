/*
 * Asks FlashSalePresenter for the flash sale's time slots and one slot's goods in a single call,
 * and checks that both answers reach a recording view. A local server returns fixed JSON for the
 * common and item_list paths and an empty object for any other path. The view keeps the model that
 * showData receives as the slots and the one that appendData receives as the goods.
 */
package com.oblatia.ecomain.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.FlashSaleCommonDataModel;
import com.oblatia.ecomain.model.FlashSaleListDataModel;
import com.oblatia.ecomain.presenter.view.IFlashSalePresenterView;
import com.oblatia.testsupport.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The flash sale's time slots and a slot's goods, asked for together, both reach the view.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashSalePresenterTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // An empty object is the payload for paths this test does not serve.
            String data = "{}";
            if (path.endsWith("/flash_sale/common")) {
                data = "{\"head_title\":\"Flash\",\"date_list\":[{\"id\":5,\"status\":1}]}";
            } else if (path.endsWith("/flash_sale/item_list")) {
                data = "{\"has_more\":false,\"page\":1,\"item_list\":[{\"brand_area_id\":1,\"name\":\"Teapot\"}]}";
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
    public void slotsAndGoodsAskedTogetherBothReachTheView() throws Exception {
        RecordingView view = new RecordingView();
        // The arguments are passed as given; the 5 is the same number as the id of the only slot
        // in the server's date_list.
        new FlashSalePresenter(view).loadFlashSaleData(true, 5, 1, true, true);
        // At most 500 rounds of draining the main looper and sleeping 10 ms, ending once both
        // models are set. If either never arrives, the assertion below names which one was lost.
        for (int i = 0; i < 500 && (view.common == null || view.list == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the time slots were lost", view.common);
        assertNotNull("the goods were lost", view.list);
        assertEquals("Flash", view.common.head_title);
        assertEquals("Teapot", view.list.item_list.get(0).name);
    }

    /**
     * showData and appendData cast their argument to the slots model and the goods model, so a
     * call carrying the other type would throw ClassCastException.
     */
    private static class RecordingView implements IFlashSalePresenterView<Object, Object> {
        FlashSaleCommonDataModel common;
        FlashSaleListDataModel list;

        @Override
        public void showData(Object data) {
            common = (FlashSaleCommonDataModel) data;
        }

        @Override
        public void setLoadingState(boolean isFirstLoading, boolean echo) {
        }

        @Override
        public void showFailure(Object failbean) {
        }

        @Override
        public void appendData(Object data) {
            list = (FlashSaleListDataModel) data;
        }

        @Override
        public void showEmpty() {
        }
    }
}
