package com.oblatia.eco_youpin.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.oblatia.eco_youpin.R;
import com.oblatia.sdk.core.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The YouPin home page, opened as /youpin/home opens it, holds the home list with its title and goods list. */
@RunWith(RobolectricTestRunner.class)
public class EcoYouPinHomeActivityTest {

    @Test
    public void holdsTheHomeList() {
        // the running app has read the screen density long before (the home page asks for it as it is made)
        DeviceUtils.dpToPx(RuntimeEnvironment.getApplication(), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoYouPinHomeActivity.class);
        intent.putExtra("uri-call-path", "/youpin/home");

        EcoYouPinHomeActivity home = Robolectric.buildActivity(EcoYouPinHomeActivity.class, intent).setup().get();

        Fragment list = home.getSupportFragmentManager().findFragmentByTag(EcoYouPinHomeFragment.TAG);
        assertSame(home.findViewById(R.id.container), list.getView().getParent());
        assertNotNull(home.findViewById(R.id.rcy_home_goods_list));
        assertNotNull(home.findViewById(R.id.tv_home_title));
    }
}
