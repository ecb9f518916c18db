package com.oblatia.youzijie.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.oblatia.ecomain.ui.sale.SaleHomeFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen: its bottom tabs are built from the tab config, and it opens on the sale home tab,
 * whose fragment is added and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTheSaleHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Fragment home = main.getFragment("/sale");
        assertTrue(home instanceof SaleHomeFragment);
        assertTrue(home.isAdded());
        assertTrue(home.getView().isShown());
    }
}
