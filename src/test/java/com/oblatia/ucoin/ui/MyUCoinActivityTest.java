/*
 * Builds MyUCoinActivity under Robolectric, either from a hand-made intent or through its static
 * start helper, and checks which tab is checked and which fragment sits in the content container.
 * Each test first initialises QuavolixFramework on the Robolectric Application. After each build
 * or tap, the main looper is idled so posted fragment work has run before the fragment manager is
 * queried. The second test moves the AccountManager singleton from guest to a signed-in account on
 * one page, and logs out again at its end.
 */
package com.oblatia.ucoin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.testsupport.Screens;
import com.oblatia.ucoin.R;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The older My U-coins screen opens on the tab it is asked for: the task tab and its list, on the screen; its
 * exchange tab asks a guest to log in and opens the exchange page for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MyUCoinActivityTest {

    /**
     * The phone qualifiers give a 1080x1920 pixel window, so assertInsideWindow checks the tab and
     * the list against a phone-sized layout.
     */
    @Test
    @Config(qualifiers = Screens.PHONE)
    public void itOpensOnTheTaskTab() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // The tab extra picks the starting tab, so TAB_TASK must leave radioTask checked.
        Intent intent = new Intent(app, MyUCoinActivity.class).putExtra("tab", MyUCoinActivity.TAB_TASK);
        MyUCoinActivity page = Robolectric.buildActivity(MyUCoinActivity.class, intent).setup().get();
        // Fragment transactions committed during setup may be posted to the main looper; idling
        // runs them, so findFragmentById below finds the shown fragment.
        ShadowLooper.idleMainLooper();

        assertTrue(((RadioButton) page.findViewById(R.id.radioTask)).isChecked());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof UCoinTaskFragment);
        Screens.assertInsideWindow("the task tab", page.findViewById(R.id.radioTask));
        // The list is looked up in the fragment's own view, and it must be shown and lie within
        // the window, not merely exist.
        Screens.assertInsideWindow("the task list", shown.getView().findViewById(R.id.pulllistview));
    }

    @Test
    public void theExchangeTabAsksAGuestToLogInAndOpensThePageForAUser() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // The exchange page's address is read from Pref under this key; it is stored before the
        // page is built and later matched by prefix.
        Pref.saveString("coin_exchange_h5_url", "http://localhost/ucoin/exchange", app);
        // Logging out first makes the first tap a guest's tap.
        AccountManager.getInstance().logout();
        // The page is built from the intent that start fired, so the extras start sets are the
        // ones under test.
        MyUCoinActivity.start(app, MyUCoinActivity.TAB_TASK);
        MyUCoinActivity page = Robolectric.buildActivity(MyUCoinActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.radioDuihuan).performClick();
        ShadowLooper.idleMainLooper();
        // A guest's tap must show the no-login toast and leave the task tab checked, so the tab
        // does not move to the exchange tab.
        assertEquals(app.getString(R.string.no_login_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) page.findViewById(R.id.radioTask)).isChecked());

        // A signed-in account (user 321, token, type 0) is switched in on the same page, so the
        // second tap on the same radio button must now show the exchange fragment.
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        page.findViewById(R.id.radioDuihuan).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.content);
        // The fragment is passed as the message, so a failure names what was found instead.
        assertTrue(String.valueOf(shown), shown instanceof ExchangeWebViewFragment && shown.isVisible());
        String loaded = null;
        // The web view's URL can arrive after more looper work, so this idles the looper and
        // sleeps 100 ms up to 50 times, about five seconds, until getLastLoadedUrl is set.
        for (int i = 0; i < 50 && loaded == null; i++) {
            ShadowLooper.idleMainLooper();
            loaded = shadowOf((android.webkit.WebView) ((ExchangeWebViewFragment) shown).mWebView.getView()).getLastLoadedUrl();
            if (loaded == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt fails the test rather than being swallowed.
                    throw new AssertionError(e);
                }
            }
        }
        // Only the prefix is checked, so anything the page appends after the stored address is
        // allowed.
        assertTrue(loaded, loaded.startsWith("http://localhost/ucoin/exchange"));
        // Logs out so the singleton is back to a guest.
        AccountManager.getInstance().logout();
    }
}
