/*
 * Tests the region lookups of AddressController before and after initAddressDb. The copy finishes
 * off the test thread, so each test polls getProvinces up to 100 times, sleeping 50 ms and
 * draining the main looper each round. It then checks names by level: provinces, the cities under
 * a province code, and a district's name by its code.
 */
package com.velmefen.seeyou.account.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblatia.framework.ui.model.AddressModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The address picker's regions: the bundled region database is copied once, then read by level. */
@RunWith(RobolectricTestRunner.class)
public class AddressControllerTest {

    /**
     * Gathers each model's name in list order, so assertions can use contains.
     */
    private static List<String> names(List<AddressModel> models) {
        List<String> names = new ArrayList<>();
        for (AddressModel model : models) {
            names.add(model.name);
        }
        return names;
    }

    @Test
    public void regionsAreReadLevelByLevelAfterTheCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AddressController controller = AddressController.getInstance();
        // Before the database is in, lookups find nothing.
        assertTrue(controller.getProvinces().isEmpty());
        // Before the copy, a region code gives an empty name rather than null.
        assertEquals("", controller.getRegionName(110000));

        controller.initAddressDb(app);
        for (int i = 0; i < 100 && controller.getProvinces().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(names(controller.getProvinces()).contains("广东省"));
        List<String> cities = names(controller.getSubRegions(440000));
        assertTrue(cities.contains("广州市") && cities.contains("深圳市"));
        assertEquals("南山区", controller.getRegionName(440305));
    }

    @Test
    public void anEmptyFileLeftByAnEarlierCopyIsCopiedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier launch was stopped before its copy was done, leaving the empty file.
        File file = new File(app.getFilesDir(), "temp_address_new.db");
        // Deleting first lets createNewFile return true even if the file stayed from an earlier
        // run.
        file.delete();
        assertTrue(file.createNewFile());
        // A fresh instance, so regions the shared instance loaded in the other test can't make
        // this check pass.
        AddressController controller = new AddressController();

        controller.initAddressDb(app);
        for (int i = 0; i < 100 && controller.getProvinces().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(names(controller.getProvinces()).contains("广东省"));
    }
}
