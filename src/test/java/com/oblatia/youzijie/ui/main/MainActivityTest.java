package com.oblatia.youzijie.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.oblatia.ecomain.ui.sale.SaleHomeFragment;
import com.oblatia.youzijie.ui.my.NewMineFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen: its bottom tabs are built from the tab config; it opens on the sale home tab, and
 * switching to the Mine tab shows the mine page and hides the sale home.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTheSaleHomeTabAndSwitchesToMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Fragment home = main.getFragment("/sale");
        assertTrue(home instanceof SaleHomeFragment);
        assertTrue(home.getView().isShown());

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment mine = main.getFragment("/mine");
        assertTrue(mine instanceof NewMineFragment);
        assertTrue(mine.getView().isShown());
        assertTrue(home.isHidden());
    }
}
