package com.oblatia.ecomain.ui.savechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The money-saving channel opened by its URI shows the channel's title and goods from the eco API.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoSavingChannelActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = path.endsWith("/base_info")
                    ? "{\"title\":\"Save more\",\"bottom_tip\":\"the end\"}"
                    : "{\"has_more\":false,\"list\":[{\"item_id\":\"1\",\"name\":\"Rice cooker\",\"button_desc\":\"Buy\"},"
                    + "{\"item_id\":\"2\",\"name\":\"Kettle\",\"button_desc\":\"Buy\"}]}";
            byte[] body = ("{\"status\":true,\"code\":0,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        EcoHttpServer.commonServerAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // As ApplicationInit sets it up at the start; the user has agreed to the privacy policy.
        EcoHttpHelper.init(RuntimeEnvironment.getApplication(), true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test(timeout = 60000)
    public void uriOpensTheChannelWithItsGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///sale/save/channel"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoSavingChannelActivity.class.getName(), started.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(EcoSavingChannelActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_saving_channel);
        TextView title = activity.findViewById(R.id.saving_channel_tv_title);
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3
                || !"Save more".contentEquals(title.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Save more", title.getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        assertEquals("Rice cooker;Kettle;", shown.toString());
    }
}
