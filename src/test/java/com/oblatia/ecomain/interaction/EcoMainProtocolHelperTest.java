package com.oblatia.ecomain.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecomain.ui.tpmall.TpMallActivity;
import com.oblatia.framework.util.Base64Encoder;
import com.quavolix.eco.search.ui.tabsearch.TabSearchActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sale module's router paths (EcoMainProtocolHelper): the home search box's /sale/search opens
 * the search page with the keyword; a third-party mall link opens its H5 page in the mall web view.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoMainProtocolHelperTest {
    private Application app;

    @Before
    public void initRouter() {
        app = RuntimeEnvironment.getApplication();
        // The router is initialized again with this test's Application, the same one whose shadow
        // is asked for the started intent.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
    }

    private static String uri(String path, String json) {
        return "oblatia:///" + path + "?params=" + Base64Encoder.encode(json);
    }

    @Test
    public void searchPathOpensTheSearchPageWithTheKeyword() {
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri("sale/search", "{\"keyword\":\"summer dress\",\"pos_id\":3}")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabSearchActivity.class.getName(), started.getComponent().getClassName());
        // The keyword from the params reaches the search page as its own extra; pos_id is sent but
        // not checked.
        assertEquals("summer dress", started.getStringExtra("keyword"));
    }

    @Test
    public void mallLinkOpensTheMallPageInTheWebView() {
        // open_type is sent as given; intercept_type is expected to come back as the interceptStr
        // extra.
        String json = "{\"url\":\"https://mall.example/pdd\",\"open_type\":2,\"intercept_type\":\"pinduoduo\"}";
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri("tpmall/pdd/home", json)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TpMallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://mall.example/pdd", started.getStringExtra("url"));
        assertEquals("pinduoduo", started.getStringExtra("interceptStr"));
        // The intent also carries the routed path, with a leading slash.
        assertEquals("/tpmall/pdd/home", started.getStringExtra("uri-call-path"));
    }
}
