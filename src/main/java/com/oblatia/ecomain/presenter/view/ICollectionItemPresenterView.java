package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.CollectionItemModel;
import com.oblatia.ecomain.model.CollectionViewItemModel;

import java.util.List;

/**
 * What CollectionItemPresenter shows on the collected goods page.
 */
public interface ICollectionItemPresenterView extends IBaseView {
    /** A request ended, whatever its result (ends the pull refresh). */
    void onFetchDataCompleted();

    void loadFail(int code, String msg);

    /** visible: the loading view instead of the list; isError: the request failed. */
    void updateLoading(boolean visible, boolean isError);

    void updateNoDataView(boolean show);

    /** A page of collected goods arrived. */
    void updateData(CollectionItemModel response);

    void updateFooterView(boolean hasMore);

    /** The selected rows were deleted (or not). */
    void updateItemDeleteView(List<CollectionViewItemModel> dealIds, boolean deletedSuccess);

    /** The single goods was deleted (or not). */
    void updateCollectionView(boolean deletedSuccess);
}
