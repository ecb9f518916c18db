/*
 * Callbacks the subsidy presenter drives: common page data, a recommendation list, a page of items
 * with a refresh flag (null when loading fails), and a loading state.
 */
package com.oblatia.ecomain.ui.subsidy.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SubsidyCommonModel;
import com.oblatia.ecomain.model.SubsidyItemsListModel;

public interface ISubsidyView extends IBaseView {
    void updatePageCommon(SubsidyCommonModel model);

    void updatePageRecommend(SubsidyItemsListModel model);

    void updateItemList(SubsidyItemsListModel model, boolean refresh);

    void updateLoadding(boolean hasdestroy, boolean isShow);
}
