/*
 * Connects the sale-reminder screen to the data manager. List results are forwarded to the view
 * with the caller's load-more flag, and delete success goes to a one-off callback. The presenter
 * keeps no list state of its own: the caller chooses the page, query type and item id on every
 * call.
 */
package com.oblatia.ecomain.ui.salehint.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.SaleReminderItemsListModel;

public class SaleReminderPresenter extends AbsPresenter<ISaleReminderView> {
    private SaleReminderDataManger dataManager;

    public SaleReminderPresenter(ISaleReminderView iView) {
        super(iView);
        dataManager = new SaleReminderDataManger();
    }

    public void loadItemList(final int page, final int queryType, final boolean isLoadMore) {
        dataManager.loadItemList(queryType,page,new ReLoadCallBack<SaleReminderItemsListModel>() {

            @Override
            public void loadSuccess(String extra, SaleReminderItemsListModel data) {
                getView().updateItemList(data,isLoadMore);
            }

            @Override
            public void loadFail(int code, String error) {
                // On failure the view first receives a null list and then the error flag, so
                // updateItemList must accept null.
                getView().updateItemList(null,isLoadMore);
                getView().updateLoading(true,isLoadMore);
            }

            @Override
            public Class<SaleReminderItemsListModel> getDataClass() {
                return SaleReminderItemsListModel.class;
            }
        });
    }

    /**
     * Only success is reported: a failed delete calls nothing, and a null listener is allowed.
     */
    public void deleteItem(final String itemId, final CommonCallback<String> listener) {
        dataManager.deleteItem(itemId,new ReLoadCallBack<String>() {
            @Override
            public void loadSuccess(String extra, String data) {
                if(listener!=null){
                    listener.onResult(data);
                }
            }

            @Override
            public void loadFail(int code, String error) {

            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }
}
