/*
 * Robolectric tests for My U-coins opened from a tapped type-40 push. fetchConfigSignedIn must run
 * before the activity is built. It points the tae_config host at a LocalServer, signs a user in,
 * and waits until the fetched youbi_detail_config is stored in shared preferences. pushIntent then
 * turns a push model into the intent the activity is built with. The activity's tab pages live in
 * the child fragment manager of the fragment in R.id.container, each tagged with its tab's title.
 * Each test signs the user out and stops its server in a finally block, even when an assertion
 * fails.
 */
package com.oblatia.ecomain.ui.ucoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.oblatia.ecobase.http.EcoTeaConfigHelper;
import com.oblatia.ecobase.manager.ApiSwitchManager;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tapped U-coin push (type 40) opens My U-coins with the tabs of the eco config the app fetched, the first tab's page
 * loaded under them. */
@RunWith(RobolectricTestRunner.class)
public class MyUCoinActivityTest {

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theUCoinPushOpensTheConfiguredTabs() throws Exception {
        // The server returns the same config body whatever the request path.
        LocalServer server = serveTabs();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // This must come before the activity is built, because the tabs' titles and urls come
            // from the stored config.
            fetchConfigSignedIn(app, server);
            MyUCoinActivity page = Robolectric.buildActivity(MyUCoinActivity.class, pushIntent(app)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TabLayout tabs = (TabLayout) page.findViewById(R.id.ucoin_detail_tablayout);
            // The config's detail_segment lists two entries, Earned and Spent, so two tabs.
            assertEquals(2, tabs.getTabCount());
            String titles = Screens.shownTexts(tabs);
            // Each title is checked with its trailing ';', so "Earned" cannot match inside a
            // longer text.
            assertTrue(titles, titles.contains("Earned;") && titles.contains("Spent;"));
            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container)
                    .getChildFragmentManager().findFragmentByTag("Earned");
            String loaded = null;
            // Up to 50 rounds, sleeping 100 ms only while no url has been loaded, so at most about
            // 5 s.
            for (int i = 0; i < 50 && loaded == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                loaded = shadowOf((android.webkit.WebView) ((EcoWebViewFragment) shown).mWebView.getView()).getLastLoadedUrl();
                Thread.sleep(loaded == null ? 100 : 0);
            }
            // startsWith also accepts anything the page appends after the configured url.
            assertTrue(loaded, loaded.startsWith("http://localhost/ucoin/earned"));
            Screens.assertInsideWindow("the tabs", tabs);
            Screens.assertInsideWindow("the Earned page", ((EcoWebViewFragment) shown).mWebView);
        } finally {
            // Saving user id 0 with an empty token signs the user out, so the next test starts
            // signed out.
            AccountHelper.getInstance(app).saveUserId(0, "");
            server.stop();
        }
    }

    /** Tapping the second tab shows that tab's page alone: the first tab's page goes out of sight. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void tappingAnotherTabShowsOnlyItsPage() throws Exception {
        LocalServer server = serveTabs();
        Application app = RuntimeEnvironment.getApplication();
        try {
            fetchConfigSignedIn(app, server);
            MyUCoinActivity page = Robolectric.buildActivity(MyUCoinActivity.class, pushIntent(app)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TabLayout tabs = (TabLayout) page.findViewById(R.id.ucoin_detail_tablayout);
            // The tab's custom view is what receives the tap. Index 1 is Spent.
            Fingers.tap(tabs.getTabAt(1).getCustomView());
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager pages = page.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager();
            assertTrue(pages.findFragmentByTag("Spent").isVisible());
            // Both pages sit in the same child manager, so the Earned page must be hidden, not
            // merely covered.
            assertFalse("the Earned page still shows under the Spent page", pages.findFragmentByTag("Earned").isVisible());
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
            server.stop();
        }
    }

    private static LocalServer serveTabs() throws Exception {
        // A one-element array holding the youbi_detail_config entry with status true.
        return new LocalServer(exchange -> "[{\"type\":\"youbi_detail_config\",\"status\":true,\"data\":{\"detail_segment\":["
                + "{\"title\":\"Earned\",\"url\":\"http://localhost/ucoin/earned\"},{\"title\":\"Spent\",\"url\":\"http://localhost/ucoin/spent\"}]}}]");
    }

    /** Signs a user in and lets the start fetch the eco config from server. */
    private static void fetchConfigSignedIn(Application app, LocalServer server) throws Exception {
        QuavolixFramework.init(app);
        LocalServer.initEcoClient();
        // Turns on the host config and maps the tae_config path to the local server's host.
        EcoSPHepler.getShareInstance().putBoolean("yzj_api_host_config", true);
        EcoSPHepler.getShareInstance().putString("yzj_api_host_list", "[{\"path_url\":\"tae_config\",\"host_url\":\"" + server.host() + "\"}]");
        // Makes the manager re-read the host list just written to preferences.
        ApiSwitchManager.getInstance().reloadHostList();
        AccountHelper.getInstance(app).saveUserId(321, "token-321");
        // the start fetches the eco config
        EcoTeaConfigHelper.ecoInitialized = false;
        // Clearing ecoInitialized first lets this request fetch the config again rather than skip
        // it.
        EcoTeaConfigHelper.requestTaeConfig(app);
        // Up to 500 rounds of 10 ms, ending as soon as the youbi_detail_config key holds a
        // non-empty value.
        for (int i = 0; i < 500 && EcoSPHepler.getShareInstance().getString4("youbi_detail_config").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A tapped U-coin push (type 40). */
    private static android.content.Intent pushIntent(Application app) {
        GlobalJumpModel push = new GlobalJumpModel();
        push.type = 40;
        // The model is marked as coming from a notification, so the intent is built as for a
        // tapped push.
        push.bFromNotify = true;
        return GlobalJumpManager.getInstance().getJumpIntent(app, push, null);
    }
}
