/*
 * Screen contract the presenter feeds: a page of reminder items or a loading error, each flagged
 * for load-more.
 */
package com.oblatia.ecomain.ui.salehint.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SaleReminderItemsListModel;

public interface ISaleReminderView extends IBaseView {

    void updateItemList(SaleReminderItemsListModel data, boolean isLoadMore);


    void updateLoading(boolean isError, boolean isLoadMore);
}
