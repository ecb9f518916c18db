package com.oblatia.framework.ui.views;

/**
 * Auto-scrolling gallery. Nothing in the tree creates the gallery itself; its adapters implement
 * {@link CycleAdapter} to give the number of real items behind a cycling (wrapping) adapter, and
 * the real item a cycling position stands for.
 */
public class AutoScrollGallery {

    public interface CycleAdapter {
        int getRealCount();

        int getRealPosition(int position);
    }
}
