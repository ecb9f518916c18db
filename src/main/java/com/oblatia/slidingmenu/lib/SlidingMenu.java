package com.oblatia.slidingmenu.lib;

import android.graphics.Canvas;

/**
 * The sliding menu. Only its canvas transformer is used here: CanvasTransformerBuilder builds the
 * transforms applied to the menu's canvas while it opens.
 */
public class SlidingMenu {

    public interface CanvasTransformer {
        /** @param percentOpen 0 when closed, 1 when fully open */
        void transform(Canvas canvas, float percentOpen);
    }
}
