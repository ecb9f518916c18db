/*
 * Every request goes through the one EcoChannelItemDetailDataManager, built with the presenter's
 * context, and answers through an anonymous LoadCallBack. Each callback fetches the view again
 * through view() and does nothing when it is gone, because the page can close before the response
 * arrives. loadData drives the loading view, the list and the footer. deleteItems and onItemClick
 * only report success or failure as a boolean. No other state is kept between calls, so the calls
 * may come in any order.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.manager.EcoChannelItemDetailDataManager;
import com.oblatia.ecomain.model.CollectionItemModel;
import com.oblatia.ecomain.model.CollectionViewItemModel;
import com.oblatia.ecomain.presenter.view.ICollectionItemPresenterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected goods page: loads the user's collection page by page and deletes goods from it,
 * one or several at a time, through EcoChannelItemDetailDataManager.
 */
public class CollectionItemPresenter extends AbsPresenter {

    private EcoChannelItemDetailDataManager dataManager;

    public CollectionItemPresenter(IBaseView view) {
        super(view);
        dataManager = new EcoChannelItemDetailDataManager(getContext());
    }

    /**
     * Returns null both when no view is attached and when it is not an
     * ICollectionItemPresenterView, so callers return instead of casting.
     */
    private ICollectionItemPresenterView view() {
        IBaseView view = getView();
        return view instanceof ICollectionItemPresenterView ? (ICollectionItemPresenterView) view : null;
    }

    /**
     * Loads a page of the collection; itemId (may be empty) is the goods the list should start
     * from. The loading view shows for a first page that is not a pull refresh, when showLoading.
     */
    public void loadData(final boolean pullRefresh, String itemId, final int page, boolean showLoading) {
        ICollectionItemPresenterView view = view();
        if (view == null) {
            return;
        }
        // Only page 1 (or lower) without a pull refresh and with showLoading covers the list with
        // the loading view. For example, page 2, or page 1 on a pull, leaves the list showing.
        if (!pullRefresh && page <= 1 && showLoading) {
            view.updateLoading(true, false);
        }
        dataManager.loadCollectionItem(itemId, page, new LoadCallBack<CollectionItemModel>() {
            @Override
            public void loadSuccess(CollectionItemModel data) {
                ICollectionItemPresenterView view = view();
                if (view == null) {
                    return;
                }
                // Called before any branch, so the finished state is reported even when the data
                // is null.
                view.onFetchDataCompleted();
                // A null page 1 turns into the error view. A null later page changes nothing, so
                // the list and footer stay as they were.
                if (data == null) {
                    if (page <= 1) {
                        view.updateLoading(true, true);
                    }
                    return;
                }
                // The loading view is hidden before the data goes in. The footer then follows
                // data.has_more.
                view.updateLoading(false, false);
                view.updateData(data);
                view.updateFooterView(data.has_more);
            }

            @Override
            public void loadFail(int code, String msg) {
                ICollectionItemPresenterView view = view();
                if (view == null) {
                    return;
                }
                view.onFetchDataCompleted();
                view.loadFail(code, msg);
                // A failed first page that is not a pull shows the error view. Any other failure
                // keeps the list and sets the footer to no more. For example, page 3 failing ends
                // load-more at page 2.
                if (page <= 1 && !pullRefresh) {
                    view.updateLoading(true, true);
                } else {
                    view.updateFooterView(false);
                }
            }
        });
    }

    /** Deletes the selected goods from the collection. */
    public void deleteItems(final List<CollectionViewItemModel> selectedItems) {
        // The copy is what the callback hands back, so later changes to the caller's selection do
        // not change which rows are reported.
        final List<CollectionViewItemModel> items = new ArrayList<>(selectedItems);
        dataManager.loadItemsByIds(items, new LoadCallBack<BaseModel>() {
            @Override
            public void loadSuccess(BaseModel data) {
                ICollectionItemPresenterView view = view();
                if (view != null) {
                    view.updateItemDeleteView(items, true);
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                ICollectionItemPresenterView view = view();
                if (view != null) {
                    view.updateItemDeleteView(items, false);
                }
            }
        });
    }

    /** Deletes the one goods (its delete button in the row). */
    public void onItemClick(long itemId) {
        // Only the request's outcome reaches the view, as updateCollectionView(true or false); the
        // returned BaseModel is not read.
        dataManager.loadCollectionStatus(itemId, new LoadCallBack<BaseModel>() {
            @Override
            public void loadSuccess(BaseModel data) {
                ICollectionItemPresenterView view = view();
                if (view != null) {
                    view.updateCollectionView(true);
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                ICollectionItemPresenterView view = view();
                if (view != null) {
                    view.updateCollectionView(false);
                }
            }
        });
    }
}
