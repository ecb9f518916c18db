/*
 * Checks ImageLoadParams.resolveAliases, which copies values set on alternate fields into the
 * fields the image loader reads. A field the loader reads that is already set keeps its value. The
 * second test also checks the defaults a fresh instance holds.
 */
package com.oblatia.sdk.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoadParamsTest {

    @Test
    public void settingsGivenUnderOtherNamesReachTheFieldsTheLoaderReads() {
        ImageLoadParams params = new ImageLoadParams();
        // placeholderRes is expected in defaultDrawableId, errorholder in failDrawableId, anim
        // false as a zero fadeTime, and supportGif as autoPlayAnimations.
        params.placeholderRes = 11;
        params.errorholder = 12;
        params.f = 300;
        params.g = 200;
        params.m = ImageView.ScaleType.FIT_XY;
        params.anim = false;
        params.supportGif = true;
        // The assertions below check the loader's fields only after this call, which is where the
        // alias values are copied over.
        params.resolveAliases();
        assertEquals(11, params.defaultDrawableId);
        assertEquals(12, params.failDrawableId);
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(ImageView.ScaleType.FIT_XY, params.scaleType);
        assertEquals("no animation means no fade", 0, params.fadeTime);
        assertTrue(params.autoPlayAnimations);
    }

    @Test
    public void theLoadersOwnFieldWinsAndDefaultsStay() {
        ImageLoadParams params = new ImageLoadParams();
        params.defaultDrawableId = 5;
        // Both the loader's field and its alias are set. The expected result is 5, so the loader's
        // own value wins over the alias.
        params.placeholder = 6;
        params.width = 40;
        params.f = 80;
        params.resolveAliases();
        assertEquals(5, params.defaultDrawableId);
        assertEquals(40, params.width);
        assertTrue("images fade in unless told not to", params.fadeTime > 0);
        assertFalse(params.autoPlayAnimations);
        assertTrue(params.cacheEnabled);
    }
}
