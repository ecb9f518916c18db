package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.MotherChannelModel;

/**
 * A mother-baby channel page: gets the first page (brands merged with the marketing slots) and the
 * following pages from MotherChannelPresenter.
 */
public interface IMotherChannelView extends IBaseView {
    void loadAllDataFirstSuccess(MotherChannelModel model);

    void loadMoreGoodsSuccess(MotherChannelModel model);

    void loadAllDataFirstFailed();

    void loadMoreGoodsFailed();
}
