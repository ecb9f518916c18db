package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecomain.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sale home outside the tabs (the community's "buy" link, EcoActivityCtrl): the router opens
 * SaleHomeActivity, which shows the sale home with its back button.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleHomeActivityTest {

    @Test
    public void saleHomeWithoutTabsShowsItsBackButton() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        EcoActivityCtrl.getInstance().jumpToTodaySaleNoTabHasBtn(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SaleHomeActivity.class.getName(), started.getComponent().getClassName());

        SaleHomeActivity activity = Robolectric.buildActivity(SaleHomeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(SaleHomeFragment.TAG);
        assertTrue(home.getView().isShown());
        assertTrue(home.getView().findViewById(R.id.title_sale_rl_back).isShown());
    }
}
