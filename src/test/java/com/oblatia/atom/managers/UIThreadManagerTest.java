package com.oblatia.atom.managers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A method marked to run on the UI thread, while the app has registered no convert for it. */
@RunWith(RobolectricTestRunner.class)
public class UIThreadManagerTest {

    @Test
    public void withoutAConvertTheMethodStillRunsAndGivesItsResult() {
        int[] runs = new int[1];
        Object result = UIThreadManager.getInstance().runOnUiThread("show;()V", () -> ++runs[0], int.class);
        assertEquals(1, runs[0]);
        assertEquals(1, result);
    }
}
