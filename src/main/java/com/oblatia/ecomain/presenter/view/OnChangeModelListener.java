package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecomain.model.SaleHomeMarketModel;

/**
 * The sale home as seen by its channel pages: switches the list style of every channel and hands
 * out the floating entrance (footprints, likes, discounts) of the home market.
 */
public interface OnChangeModelListener {

    /**
     * @param model list style of the channels
     * @param check true: apply it to every channel page
     */
    void changeModel(int model, boolean check);

    SaleHomeMarketModel.FloatBotton showRecomEntrance();
}
