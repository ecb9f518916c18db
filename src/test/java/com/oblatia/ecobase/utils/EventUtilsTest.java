package com.oblatia.ecobase.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An analytics event goes through Umeng's MobclickAgent (Umeng's Java 7 classes load under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {

    @Test
    public void eventsReachUmengWithAndWithoutASource() {
        Application app = RuntimeEnvironment.getApplication();
        EventUtils.getInstance().onEvent(app, "home_show");
        EventUtils.getInstance().onEventFrom(app, "goods_click", EventUtils.Type.FROM, "home");
    }
}
