package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecomain.model.EcoSpecilMineModel;

/** Shows the recommendation block; null when there is none. */
public interface IEcoSpecialView {
    void updateSpecial(EcoSpecilMineModel data);
}
