package com.oblatia.eco.player.presenter.view;

import com.oblatia.eco.player.entity.LiveHostRecDo;
import com.oblatia.eco.player.entity.LiveListRecDo;
import com.oblatia.ecobase.view.abs.IBaseView;

/**
 * The live list screen as its presenter updates it: the drawer of other lives and the host's
 * recommendations shown on leaving.
 */
public interface ILiveList extends IBaseView {

    void updateDrawerLiveView(LiveListRecDo data, boolean isLoadMore);

    void updateDrawerLiveViewFail(int errorCode, String errorMessage);

    void updateLiveHostRec(LiveHostRecDo data);
}
