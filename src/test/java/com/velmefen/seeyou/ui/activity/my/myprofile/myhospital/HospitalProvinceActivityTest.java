/*
 * Walks the hospital picker from provinces to cities. loadedList waits for a list to be filled,
 * and indexOf finds a row by its name field b. The test checks the province count, then that
 * tapping Guangdong starts HospitalCityActivity with id 440000. Last, it checks that the city
 * screen built from that intent lists three cities with Shenzhen second.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

/** The hospital picker lists the provinces of its bundled area data; a province opens the list of its cities. */
@RunWith(RobolectricTestRunner.class)
public class HospitalProvinceActivityTest {

    /**
     * Unwraps the pull-to-refresh widget to its inner ListView and polls up to 100 times, 20 ms
     * apart, idling the main looper. It returns the list even if no adapter arrived, so callers
     * then fail on getAdapter().
     */
    private static ListView loadedList(Activity activity) throws InterruptedException {
        ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((HospitalModel) list.getAdapter().getItem(i)).b)) {
                return i;
            }
        }
        // Returned when no row's b equals the given name.
        return -1;
    }

    @Test
    public void provinceOpensItsCities() throws Exception {
        HospitalProvinceActivity provinces = Robolectric.buildActivity(HospitalProvinceActivity.class).setup().get();
        ListView list = loadedList(provinces);
        assertEquals(10, list.getAdapter().getCount());

        int guangdong = indexOf(list, "广东");
        list.performItemClick(null, guangdong, guangdong);
        Intent next = shadowOf(provinces).getNextStartedActivity();
        assertEquals(HospitalCityActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing id extra fail this check.
        assertEquals(440000, next.getIntExtra("id", 0));

        HospitalCityActivity cities = Robolectric.buildActivity(HospitalCityActivity.class, next).setup().get();
        ListView cityList = loadedList(cities);
        assertEquals(3, cityList.getAdapter().getCount());
        assertEquals(1, indexOf(cityList, "深圳"));
    }
}
