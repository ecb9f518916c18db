/*
 * Opens the saving channel screen through its route against a local eco API server. Paths ending
 * in base_info get the title and bottom tip, and every other path gets one page of two goods. The
 * test idles the main looper until the title arrives and the adapter holds at least three items,
 * then lays the list out and collects the row titles.
 */
package com.oblatia.ecomain.ui.savechannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The money-saving channel opened by its URI shows the channel's title and goods from the eco API.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoSavingChannelActivityTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The reply is chosen by path suffix, so any request other than base_info is answered
            // with the goods list.
            String data = path.endsWith("/base_info")
                    ? "{\"title\":\"Save more\",\"bottom_tip\":\"the end\"}"
                    : "{\"has_more\":false,\"list\":[{\"item_id\":\"1\",\"name\":\"Rice cooker\",\"button_desc\":\"Buy\"},"
                    + "{\"item_id\":\"2\",\"name\":\"Kettle\",\"button_desc\":\"Buy\"}]}";
            return LocalServer.eco(data);
        });
        EcoHttpServer.commonServerAddress = server.address();
        // As ApplicationInit sets it up at the start; the user has agreed to the privacy policy.
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void uriOpensTheChannelWithItsGoods() throws Exception {
        Activity activity = Screens.openRoute("oblatia:///sale/save/channel", EcoSavingChannelActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_saving_channel);
        TextView title = activity.findViewById(R.id.saving_channel_tv_title);
        // Three items are awaited although two goods are served, so one adapter item beyond the
        // goods is expected; the loop gives up after 1000 rounds of about 10 ms.
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3
                || !"Save more".contentEquals(title.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Save more", title.getText().toString());
        Screens.layout(list, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title are left out, so only the two goods appear in the joined
            // string.
            if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        assertEquals("Rice cooker;Kettle;", shown.toString());
    }
}
