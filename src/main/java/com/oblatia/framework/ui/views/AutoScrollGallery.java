package com.oblatia.framework.ui.views;

/**
 * Auto-scrolling gallery. Nothing in the tree creates the gallery itself; its adapters implement
 * {@link CycleAdapter} to give the number of real items behind a cycling (wrapping) adapter.
 */
public class AutoScrollGallery {

    public interface CycleAdapter {
        int getRealCount();
    }
}
