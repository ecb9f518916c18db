package com.oblatia.ecomain.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A brand's goods page, opened with the brand's id, shows the brand's title and its goods from the
 * eco API.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded, and other
// tests load it with the real server's address.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.brand.model")
public class EcoBrandGoodsListActivityTest {
    private LocalServer server;
    private String askedBrand;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/brand/item_list")) {
                askedBrand = exchange.getRequestURI().getQuery();
            }
            String data = path.endsWith("/brand/resource")
                    ? "{\"title\":\"Acme\"}"
                    : "{\"has_more\":false,\"item_list\":[{\"item_id\":1,\"name\":\"Rice cooker\"},"
                    + "{\"item_id\":2,\"name\":\"Kettle\"}]}";
            return LocalServer.eco(data);
        });
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void theBrandPageShowsTheBrandsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoBrandGoodsListActivity.class)
                .putExtra(EcoBrandGoodsListActivity.EXTRA_BRAND_ID, 42L);
        EcoBrandGoodsListActivity activity = Robolectric.buildActivity(EcoBrandGoodsListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fbgl_rv);
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 4
                || !shownTexts(activity.getWindow().getDecorView()).contains("Acme;")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("Acme;"));
        Screens.layout(list, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        assertEquals("Rice cooker;Kettle;", shown.toString());
        assertTrue(askedBrand, askedBrand.contains("brand_id=42"));
    }

    private static String shownTexts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
