/*
 * A Robolectric test that hosts the subsidy fragment directly in a bare FragmentActivity. Each
 * test gets a new LocalServer that answers the discounts common request with a single tab and the
 * discounts list request with a single good. The test lays out and idles the window until the
 * good's name appears among the tv_title texts that titles() collects. The server is stopped after
 * each test.
 */
package com.oblatia.ecomain.ui.subsidy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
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
 * My subsidy asks for its tabs, then lists the first tab's subsidised goods. Nothing in the app
 * opens the page (only its fragment), so the test hosts it that way.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when their classes are first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.subsidy")
public class EcoMySubsidyFragmentTest {
    /**
     * This is an instance field, so each test starts and stops a server of its own. The specialnew
     * tests share one static server instead.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/api/discounts/common")) {
                // A single tab with status 1, so the fragment asks for that tab's list.
                data = "{\"tab_list\":[{\"title\":\"Usable\",\"status\":1}]}";
            } else if (path.endsWith("/api/discounts/list")) {
                data = "{\"has_more\":false,\"list\":[{\"itemViewType\":1,\"name\":\"Rice cooker\",\"vip_price\":99}]}";
            }
            return LocalServer.eco(data);
        });
        EcoHttpServer.commonServerAddress = server.address();
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void showsTheSubsidisedGoods() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EcoMySubsidyFragment.newInstance(null)).commitNow();
        View root = host.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Rice cooker"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Layout runs every round, so the list lays out its rows once the goods arrive.
            // Without it, row views might never be created to be read.
            Screens.layout(root, 4000);
            shown = titles(root);
            Thread.sleep(10);
        }
        assertTrue(shown, shown.contains("Rice cooker"));
    }

    /**
     * Joins the text of each view with id tv_title, each followed by ';', in depth-first order,
     * ignoring visibility. Two rows titled A and B give "A;B;". It does not look inside a matched
     * view.
     */
    private static String titles(View view) {
        if (view.getId() == R.id.tv_title && view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder shown = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
