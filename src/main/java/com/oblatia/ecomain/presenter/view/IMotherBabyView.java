package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.model.SaleChannelTypeMotherDo;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.MotherBabyPageConfigDo;

import java.util.List;

/**
 * The mother-and-baby page: its channel tabs, its colours and the search words of its title bar.
 */
public interface IMotherBabyView extends IBaseView {
    void loadChannelListData(List<SaleChannelTypeMotherDo> channelList);

    void loadChannelListFailed();

    void loadConfigSuccess(MotherBabyPageConfigDo configDo);

    void loadConfigFailed();

    void loadSearchSuccess(GuideWordsModel searchWordsDo);

    void loadSearchFailed();
}
