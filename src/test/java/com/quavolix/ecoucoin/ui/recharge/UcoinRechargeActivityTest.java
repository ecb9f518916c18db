/*
 * Checks that the top-up link starts UcoinRechargeActivity and that its query parameters reach the
 * screen. The title parameter goes to the title bar, and item_id goes into the React root view's
 * app properties, next to the page name Index.
 */
package com.quavolix.ecoucoin.ui.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavolix.eco.R;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.TitleBarCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The phone top-up link opens the top-up screen under the link's title, running the top-up
 * bundle's first page for the item the link names.
 */
@RunWith(RobolectricTestRunner.class)
public class UcoinRechargeActivityTest {

    @Test
    public void theTopUpLinkOpensTheTopUpPageForItsItem() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // The router must be set up from uiInterpreter.conf before the link below can be handled.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);

        // The query is URL-encoded: title=Top%20up must arrive decoded as "Top up", and item_id=12
        // must arrive as the string "12", not a number.
        QuavolixDilutions.getInstance().handleUri("oblatia:///youbi/recharge?title=Top%20up&item_id=12");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UcoinRechargeActivity.class.getName(), started.getComponent().getClassName());

        UcoinRechargeActivity page = Robolectric.buildActivity(UcoinRechargeActivity.class, started).setup().get();
        TitleBarCommon titleBar = (TitleBarCommon) page.findViewById(R.id.head_common_layout);
        assertEquals("Top up", titleBar.getTvTitle().getText().toString());
        // Both the JS module name and the page property are "Index", the bundle's first page.
        assertEquals("Index", page.getReactRootView().getJSModuleName());
        assertEquals("12", page.getReactRootView().getAppProperties().getString("item_id"));
        assertEquals("Index", page.getReactRootView().getAppProperties().getString("page"));
    }
}
