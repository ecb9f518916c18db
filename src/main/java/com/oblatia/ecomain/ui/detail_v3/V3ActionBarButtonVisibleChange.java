package com.oblatia.ecomain.ui.detail_v3;

/**
 * Told by the V3 detail's loading view when the title bar's buttons (share, more) are to hide,
 * while the page's placeholder shows, and to come back.
 */
public interface V3ActionBarButtonVisibleChange {

    void hideActionBarButtons();

    void showActionBarButtons();
}
