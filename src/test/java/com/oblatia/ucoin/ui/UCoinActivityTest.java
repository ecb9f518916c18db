/*
 * Builds UCoinActivity under Robolectric through its createIntent and startWithSign entry points
 * and checks the fragments and views each mode leaves on screen. Each test initialises
 * QuavolixFramework on the Robolectric Application, builds the activity with setup, then idles the
 * main looper so posted fragment work has run before views are looked up. The last test signs an
 * account in through the AccountManager singleton before the page is built, and logs out at its
 * end.
 */
package com.oblatia.ucoin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.ucoin.R;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older U-coin shop opens with its title, the coin count in the bar and the product grid
 * headed by the operation blocks; a signed-in user's tap on the coin count opens My U-coins.
 */
@RunWith(RobolectricTestRunner.class)
public class UCoinActivityTest {

    @Test
    public void itShowsTheShopWithItsBlocksHeader() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        UCoinActivity page = Robolectric.buildActivity(UCoinActivity.class, UCoinActivity.createIntent(app))
                .setup().get();
        ShadowLooper.idleMainLooper();

        // In the plain mode from createIntent, the shop fragment is found in R.id.container.
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof UCoinFragment);
        assertEquals(app.getString(R.string.my_u_coin),
                ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertNotNull(page.findViewById(R.id.tvRight));
        // The header and footer counts live on the wrapped grid, not on the pull-to-refresh skin,
        // so the refreshable view is cast to GridViewWithHeaderAndFooter.
        PullToRefreshGridviewSkin pulled = shown.getView().findViewById(R.id.pullToRefreshGridView);
        assertTrue(pulled.isShown());
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) pulled.getRefreshableView();
        // Exactly one header and one footer: a header added twice would fail this count.
        assertEquals(1, grid.getHeaderViewCount());
        assertEquals(1, grid.getFooterViewCount());
    }

    @Test
    public void startedToSignInItShowsTheSignInHeader() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // startWithSign starts an activity on the Application; its shadow hands back that intent,
        // so the page is built with the extras startWithSign sets.
        UCoinActivity.startWithSign(app);
        UCoinActivity page = Robolectric.buildActivity(UCoinActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper();

        // In sign mode a SignFragment sits in ucoin_sign_fragment, and lvLayout is not in the view
        // tree at all, so findViewById returns null.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.ucoin_sign_fragment) instanceof SignFragment);
        assertNull(page.findViewById(R.id.lvLayout));
    }

    @Test
    public void aSignedInUsersTapOnTheCoinCountOpensMyUCoins() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setType(0);
        // The account (user 321, token, type 0) is switched in before the activity is built, so
        // the page is set up for a signed-in user.
        AccountManager.getInstance().switchAccount(account, 0);
        UCoinActivity page = Robolectric.buildActivity(UCoinActivity.class, UCoinActivity.createIntent(app))
                .setup().get();
        ShadowLooper.idleMainLooper();
        // Activities started during setup are cleared, so the next started activity read after the
        // tap is the one the tap opened.
        shadowOf(app).clearNextStartedActivities();

        page.findViewById(R.id.tvRight).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A null intent means the tap opened nothing; the message says so, where a bare null check
        // would not.
        assertNotNull("the tap opened nothing", started);
        assertEquals(MyUCoinActivity.class.getName(), started.getComponent().getClassName());
        // Logs out so the singleton is back to a guest.
        AccountManager.getInstance().logout();
    }
}
