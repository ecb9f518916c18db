package com.oblatia.eco.player.presenter.view;

import com.oblatia.eco.player.entity.LiveChannelModel;

/**
 * The live channel screen as its presenter sees it when one page is loaded again.
 */
public interface LiveChannelView {
    void refreshPageDataSuccess(LiveChannelModel data);

    void refreshPageDataFailed();
}
