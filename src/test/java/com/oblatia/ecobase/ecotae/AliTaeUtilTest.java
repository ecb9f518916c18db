package com.oblatia.ecobase.ecotae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.alibcwebview.container.AlibcWebViewActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.ui.TaeConpouWebViewActivity;
import com.oblatia.ecobase.ui.TaeDetailWebViewActivity;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.usopp.EcoInit;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A goods coupon opens the Taobao coupon page in the app's own web view (no Taobao login); a goods link opens the
 * goods' page under its title bar; once the app's start has run, /tae/item/detail opens the goods' Taobao page.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, the coupon first: the app's start in the goods-page test leaves the file
// downloader bound to its Application, which a later test's page would meet.
@Config(instrumentedPackages = "com.oblatia.ecobase.ecotae.AliTaeUtil")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AliTaeUtilTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's download service runs in its own process, which this host does not run
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
    }

    @Test
    public void aCouponOpensTheCouponPage() {
        Application app = RuntimeEnvironment.getApplication();
        AliTaeUtil.openCouponPage(app, "https://m.example.com/coupon?id=34", "12", 34L, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TaeConpouWebViewActivity.class.getName(), started.getComponent().getClassName());
        TaeConpouWebViewActivity page = Robolectric.buildActivity(TaeConpouWebViewActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aGoodsLinkOpensTheGoodsPage() {
        Application app = RuntimeEnvironment.getApplication();
        AliTaeUtil.openDetailPage(app, "https://detail.m.tmall.com/item.htm?id=5", "Tmall");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TaeDetailWebViewActivity.class.getName(), started.getComponent().getClassName());
        TaeDetailWebViewActivity page = Robolectric.buildActivity(TaeDetailWebViewActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        // the title bar's back button on top, the goods' page filling the screen under the bar
        View back = page.findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_back_button);
        View web = page.findViewById(R.id.tae_webview);
        View content = page.findViewById(android.R.id.content);
        Screens.assertInsideWindow("the back button", back);
        Screens.assertInsideWindow("the goods' page", web);
        assertEquals("the page's top", top(back) + back.getHeight(), top(web));
        assertEquals("the page's bottom", top(content) + content.getHeight(), top(web) + web.getHeight());
    }

    @Test
    public void itemDetailOpensTheGoodsPageOnceTheAppHasStarted() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // the eco module's start-up, whose queued work runs once the user has agreed: its idle queue (or, past
        // 12 s without an idle pass, the queue's fallback) runs it
        new EcoInit().init();
        RunnableController.getInstance().flushAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        Activity front = Robolectric.buildActivity(VelmefenActivity.class).setup().get();

        assertTrue(QuavolixDilutions.getInstance().handleUri(
                DilutionsUriBuilder.buildUri("oblatia", "/tae/item/detail", "{\"item_id\":\"123\"}")));

        Intent started = shadowOf(front).getNextStartedActivity();
        assertEquals(AlibcWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://detail.m.taobao.com/detail.htm?id=123", started.getStringExtra(AlibcWebViewActivity.EXTRA_URL));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
