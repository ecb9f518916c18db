package com.oblatia.ecomain.ui.fastsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fast-sale page, opened by its URI, asks for its time slots and shows the first slot's goods. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.fastsale")
public class FastSaleActivityTest {
    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            String goods = "{\"has_more\":false,\"fast_sale_status\":1,\"list\":["
                    + "{\"item_id\":\"7\",\"name\":\"Rice cooker\",\"vip_price\":\"99\",\"button\":{\"type\":1,\"text\":\"Grab\"}}]}";
            String data = "{}";
            if (path.endsWith("/api/fast_sale/channel_list")) {
                data = "{\"index_str\":\"Hot picks\",\"list\":[{\"st_key\":\"10:00\",\"title\":\"10:00\",\"sub_title\":\"On now\","
                        + "\"fast_sale_status\":1,\"start_time_stamp\":0,\"end_time_stamp\":4102444800000}]}";
            } else if (path.endsWith("/api/fast_sale/perper_item_list") || path.endsWith("/api/fast_sale/item_list")) {
                data = goods;
            }
            byte[] body = ("{\"status\":true,\"code\":0,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        EcoHttpServer.commonServerAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test(timeout = 60000)
    public void uriOpensTheSlotsWithTheirGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///sale/fastsale"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FastSaleActivity.class.getName(), started.getComponent().getClassName());

        FastSaleActivity activity = Robolectric.buildActivity(FastSaleActivity.class, started).setup().get();
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Rice cooker"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown = goodsShown(root);
        }
        assertTrue(paths.toString(), paths.contains("/api/fast_sale/channel_list"));
        assertTrue(shown, shown.contains("Rice cooker;"));
    }

    /** The titles in every goods list of the page's slots. */
    private static String goodsShown(View view) {
        StringBuilder shown = new StringBuilder();
        if (view instanceof RecyclerView && view.getId() == R.id.good_recyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null) {
                    shown.append(title.getText()).append(';');
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(goodsShown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
