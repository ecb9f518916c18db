/*
 * Callbacks the presenter uses to push channel data into the page: base info (null when that
 * request fails), item-list pages with their refresh flag, and load failures.
 */
package com.oblatia.ecomain.ui.savechannel.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SaveChannelBaseInfo;
import com.oblatia.ecomain.model.SaveChannelItemListModel;

public interface ISavingsChannelView extends IBaseView {

    void updateBaseInfo(SaveChannelBaseInfo info);

    void updateItemList(SaveChannelItemListModel model, boolean isRefresh);

    void updateLoadding(boolean isLoading, boolean isLoadMore);

    void loadFail(int code, String content, boolean isRefresh);
}
