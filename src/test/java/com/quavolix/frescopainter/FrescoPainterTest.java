/*
 * Tests FrescoPainter.apply, which turns a FrescoPainterPen into the image request and drawee
 * hierarchy of a FrescoImageView. Before each test, setUp initializes the painter with the
 * Robolectric application. One test builds a URI pen with corner radii, scale type, placeholder,
 * border and fade time, then reads each setting back from the view. The other uses a resource pen
 * that asks for FIT_XY with setIgnoreFitXY and expects a res: URI and FIT_CENTER.
 */
package com.quavolix.frescopainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrescoPainterTest {
    private Application app;

    /**
     * apply is reached through getInstance, so initialize runs before every test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FrescoPainter.initialize(app);
    }

    @Test
    public void applyPaintsThePenOntoTheView() {
        FrescoImageView view = new FrescoImageView(app);
        FrescoPainterPen pen = FrescoPainterPen.forUri("https://img.example.test/a.png")
                .setRadius(new PenRadius(8, 8, 4, 4))
                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setPlaceholderColor(Color.LTGRAY)
                .setBorderColor(Color.RED)
                .setFadeTime(120);

        FrescoPainter.getInstance().apply(view, pen);

        assertEquals(Uri.parse("https://img.example.test/a.png"), view.getImageRequest().getSourceUri());
        // The pen names only one URI, so no low-resolution request is set.
        assertNull(view.getLowImageRequest());
        assertNotNull(view.getController());
        RoundingParams rounding = view.getHierarchy().getRoundingParams();
        // PenRadius order is top-left, top-right, bottom-left, bottom-right; Fresco's is clockwise.
        assertEquals(8f, rounding.getCornersRadii()[0], 0f);
        // Fresco keeps an x and y value for each corner, so index 4 is bottom-right, the fourth
        // PenRadius value: 4.
        assertEquals(4f, rounding.getCornersRadii()[4], 0f);
        assertEquals(Color.RED, rounding.getBorderColor());
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, view.getHierarchy().getActualImageScaleType());
        // The fade time of 120 set on the pen becomes the hierarchy's fade duration in
        // milliseconds.
        assertEquals(120, view.getHierarchy().getFadeDuration());
    }

    @Test
    public void aPenWithoutUriLoadsItsResourceAndIgnoringFitXyKeepsTheAspect() {
        FrescoImageView view = new FrescoImageView(app);
        FrescoPainterPen pen = FrescoPainterPen.forResource(android.R.drawable.ic_delete)
                .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setIgnoreFitXY(true);

        FrescoPainter.getInstance().apply(view, pen);

        // A pen built from a resource id loads through a res: URI instead of a network URI.
        assertTrue(view.getImageRequest().getSourceUri().toString().startsWith("res:"));
        // FIT_XY was requested, but setIgnoreFitXY(true) makes the hierarchy use FIT_CENTER
        // instead, keeping the image's aspect.
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, view.getHierarchy().getActualImageScaleType());
    }
}
