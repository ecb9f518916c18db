/*
 * Opens ReactActivity in three ways. The first uses moduleName and title extras. The second uses a
 * convertKey link looked up in the rn_links config of the ReactLinksManager singleton. The third
 * uses a mini-tool page whose more menu pins a home-screen shortcut. After each build the main
 * looper is idled so the posted setup work has run.
 */
package com.quavolix.android.react.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLinksManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReactActivityTest {

    /**
     * Opening a page may bind FileDownloader's download service (for the start tasks this process
     * still runs), which runs in a process of its own that a test has not.
     */
    @Before
    public void noDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // With the component declared unbindable, the shadow application refuses binds to the
        // separate-process download service.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class));
    }

    @Test
    public void aReactPageOpensUnderItsTitleWithTheModuleInItsFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class);
        intent.putExtra("moduleName", "DemoPage");
        intent.putExtra("title", "Demo page");
        // setup() takes the activity through create, start and resume with the given intent.
        ReactActivity activity = Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Demo page", activity.getTitleBar().getTvTitle().getText().toString());
        // The page's module is expected on its React fragment, which must already be added.
        assertTrue(activity.reactFragment.isAdded());
        assertEquals("DemoPage", activity.reactFragment.getModule());
    }

    @Test
    public void aLinkFromTheDoorConfigOpensItsPageEvenWithAQuery() {
        // Sets the config on the singleton; it stays set for any later test in this process.
        ReactLinksManager.getInstance().setNativeConfig("{\"type\":\"rn_links\",\"data\":{\"oblatia://rn/coupon\":"
                + "{\"moduleName\":\"CouponPage\",\"title\":\"Coupons\",\"params\":\"{}\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class);
        // A configured link with a query added, together with an int uri-from of 1.
        intent.putExtra("convertKey", "oblatia://rn/coupon?from=home");
        intent.putExtra("uri-from", 1);
        ReactActivity activity = Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Both module and title come from the config entry; the query does not stop the link from
        // matching.
        assertEquals("CouponPage", activity.getModule());
        assertEquals("Coupons", activity.getTitleBar().getTvTitle().getText().toString());
    }

    @Test
    public void aMiniToolWithoutATopBarIsAddedToTheHomeScreenUnderThePageTitle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ReactActivity.class);
        intent.putExtra("moduleName", "ToolPage");
        intent.putExtra("title", "Tool page");
        // The miniTool JSON lists one extra item, "Share", under "more". uri-call-all gives the
        // page's link.
        intent.putExtra("miniTool", "{\"more\":[\"Share\"]}");
        intent.putExtra("uri-call-all", "oblatia://rn/tool");
        ReactActivity activity = Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The more button inside tool_topbar1 opens a bottom menu dialog.
        activity.findViewById(R.id.tool_topbar1).findViewById(R.id.id_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the menu holds "Share", then the home-screen item
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.oblatia.framework.ui.R.id.bottom_menu_items);
        // Clicking the second item asks the system to pin a shortcut.
        items.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut id is "tools_id_" followed by the page title, and its short label is the
        // title.
        assertEquals("tools_id_Tool page", pinned.get(0).getId());
        assertEquals("Tool page", pinned.get(0).getShortLabel().toString());
    }
}
