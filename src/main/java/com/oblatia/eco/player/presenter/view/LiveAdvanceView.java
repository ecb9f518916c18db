package com.oblatia.eco.player.presenter.view;

import com.oblatia.eco.tim.entity.LiveBaseAdvanceModel;

/**
 * The live preview screen as its presenter sees it when the preview's head (the live's base info)
 * is loaded again.
 */
public interface LiveAdvanceView {
    void fetchHeaderDataSuccess(LiveBaseAdvanceModel baseAdvanceModel);

    void fetchHeaderDataFailed();
}
