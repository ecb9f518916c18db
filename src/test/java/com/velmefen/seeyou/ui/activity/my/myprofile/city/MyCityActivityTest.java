/*
 * Opens the city picker and waits until its list has an adapter. It finds the Beijing row and
 * checks that the row before it is the "B" letter row. It then taps Beijing and reads the saved
 * name and id back from AccountHelper.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The city picker lists the cities of assets/2.json under their letters; tapping one makes it the user's city. */
@RunWith(RobolectricTestRunner.class)
public class MyCityActivityTest {

    @Test
    public void listsTheCitiesAndSavesTheChosenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyCityActivity activity = Robolectric.buildActivity(MyCityActivity.class, MyCityActivity.enterIntent(app)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The adapter is not there yet when setup ends. This polls up to 100 times, 20 ms apart
        // (about 2 s), idling the main looper each round so posted work can set it; the
        // assertNotNull below reports a timeout.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());

        int beijing = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MyCityModel row = (MyCityModel) list.getAdapter().getItem(i);
            if ("北京".equals(row.city_zh_name)) {
                beijing = i;
                // Letter rows share the row model and hold the letter in city_zh_name, so the row
                // just above Beijing must be the "B" row; a match at index 0 would make this
                // lookup throw.
                assertEquals("B", ((MyCityModel) list.getAdapter().getItem(i - 1)).city_zh_name);
            }
        }
        assertTrue(beijing > 0);

        list.performItemClick(null, beijing, beijing);
        assertEquals("北京", AccountHelper.getInstance(app).getMycCity());
        assertEquals("110100", AccountHelper.getInstance(app).getMycCityId());
        assertTrue(activity.isFinishing());
    }
}
