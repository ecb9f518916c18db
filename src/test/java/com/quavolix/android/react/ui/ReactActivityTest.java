package com.quavolix.android.react.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quavolix.android.react.ReactLinksManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactActivityTest {

    /**
     * Opening a page may bind FileDownloader's download service (for the start tasks this process
     * still runs), which runs in a process of its own that a test has not.
     */
    @Before
    public void noDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class));
    }

    @Test
    public void aReactPageOpensUnderItsTitleWithTheModuleInItsFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class);
        intent.putExtra("moduleName", "DemoPage");
        intent.putExtra("title", "Demo page");
        ReactActivity activity = Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Demo page", activity.getTitleBar().getTvTitle().getText().toString());
        assertTrue(activity.reactFragment.isAdded());
        assertEquals("DemoPage", activity.reactFragment.getModule());
    }

    @Test
    public void aLinkFromTheDoorConfigOpensItsPageEvenWithAQuery() {
        ReactLinksManager.getInstance().setNativeConfig("{\"type\":\"rn_links\",\"data\":{\"oblatia://rn/coupon\":"
                + "{\"moduleName\":\"CouponPage\",\"title\":\"Coupons\",\"params\":\"{}\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class);
        intent.putExtra("convertKey", "oblatia://rn/coupon?from=home");
        intent.putExtra("uri-from", 1);
        ReactActivity activity = Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("CouponPage", activity.getModule());
        assertEquals("Coupons", activity.getTitleBar().getTvTitle().getText().toString());
    }
}
