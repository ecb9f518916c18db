package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.RecommendDetailModel;

import java.util.List;

/** The recommended goods' detail page as EcoRecommendDetailPresenter fills it. */
public interface IEcoRecommendDetailPresenterView extends IBaseView {
    /** visible: the loading view shows; isPull with it: the load ended with nothing to show. */
    void setLoadingState(boolean visible, boolean isPull);

    /** The loaded detail, or null when the load failed. */
    void showData(RecommendDetailModel detail);

    void showImages(List<String> images, boolean rerendered);

    void showDetailInfo(RecommendDetailModel detail);

    void showDescriptionImages(List<String> images);
}
