package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;

/**
 * A channel's title bar that SaleBrandTitlePresenter fills.
 */
public interface ISaleBrandTitleView extends IBaseView {

    /** The title text and the head picture's URL (empty when there is none). */
    void showTitle(String title, String headImageUrl);
}
