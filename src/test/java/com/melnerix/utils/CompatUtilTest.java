/*
 * Checks that CompatUtil reports screen width and height in the right order on a 360x640 dp mdpi
 * screen set through Robolectric qualifiers.
 */
package com.melnerix.utils;

import static org.junit.Assert.assertEquals;

import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CompatUtilTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void screenWidthAndHeightAreNotSwapped() {
        // The framework is given the Robolectric application before CompatUtil is read.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());

        // At mdpi one dp is one pixel, so 360 and 640 are the expected values whether they are
        // counted in dp or px.
        assertEquals(360, CompatUtil.getScreenWidth());
        assertEquals(640, CompatUtil.getScreenHeight());
    }
}
