package com.quavolix.pullrefresh.lib;

import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;

/** A header that shows the steps of a pull to refresh. */
public interface PtrUIHandler {

    /** Back at the top, nothing pulled. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /** @param status one of PtrFrameLayout's PTR_STATUS_* values */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
