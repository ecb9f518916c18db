package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.ShareCreateBean;

/**
 * The create-share page: shows the page data ShareCreatePresenter loaded and its loading state
 * (LoadingView statuses).
 */
public interface IShareCreateView extends IBaseView {
    void setData(ShareCreateBean bean);

    void updateLoading(int status);
}
