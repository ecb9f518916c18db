package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SpecialGoodsModel;

/**
 * The special goods page that SpecialGoodsPresenter fills.
 */
public interface ISpecialGoodsView extends IBaseView {

    void showTitle(SpecialGoodsModel model);

    void showTaeTips(TaeTipsModel model);

    void showGoodsData(SpecialGoodsModel model);

    /** A LoadingView status (0 hides it), with the server's message when there is one. */
    void showStatus(int status, String content);
}
