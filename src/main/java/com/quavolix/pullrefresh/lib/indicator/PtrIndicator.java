package com.quavolix.pullrefresh.lib.indicator;

/** Where the pulled content stands: its offset from the top and the header's height. */
public class PtrIndicator {
    private int currentPosY;
    private int headerHeight;
    private float resistance = 1.7f;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public void setCurrentPos(int posY) {
        currentPosY = Math.max(0, posY);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    /** A finger move of dy pixels moves the content dy / resistance. */
    public float getResistance() {
        return resistance;
    }

    public boolean isInStartPosition() {
        return currentPosY == 0;
    }

    /** Pulled at least the header's height: letting go starts the refresh. */
    public boolean isOverOffsetToRefresh() {
        return headerHeight > 0 && currentPosY >= headerHeight;
    }
}
