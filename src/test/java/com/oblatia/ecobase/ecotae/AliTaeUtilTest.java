package com.oblatia.ecobase.ecotae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.ecobase.ui.TaeConpouWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A goods coupon opens the Taobao coupon page in the app's own web view (no Taobao login). */
@RunWith(RobolectricTestRunner.class)
public class AliTaeUtilTest {

    @Test
    public void aCouponOpensTheCouponPage() {
        Application app = RuntimeEnvironment.getApplication();
        AliTaeUtil.openCouponPage(app, "https://m.example.com/coupon?id=34", "12", 34L, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TaeConpouWebViewActivity.class.getName(), started.getComponent().getClassName());
        TaeConpouWebViewActivity page = Robolectric.buildActivity(TaeConpouWebViewActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
    }
}
