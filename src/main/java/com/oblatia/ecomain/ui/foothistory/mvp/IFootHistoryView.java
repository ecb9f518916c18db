/*
 * Callbacks through which the footprint presenter drives the loading indicator and the list.
 */
package com.oblatia.ecomain.ui.foothistory.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.FootHistoryModel;

public interface IFootHistoryView extends IBaseView {
    void updateLoading(boolean isShow, boolean isError);

    void updateList(FootHistoryModel model);
}
