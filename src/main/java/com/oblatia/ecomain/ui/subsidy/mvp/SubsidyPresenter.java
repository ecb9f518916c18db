/*
 * Connects the subsidy view to SubsidyDataManger: each load method starts a request and sends the
 * parsed result to the view or to a callback. A common-data failure calls updateLoadding(true,
 * true). A list failure still calls updateItemList, with null data and the same refresh flag. The
 * recommendation result goes only to the given listener, never to the view.
 */
package com.oblatia.ecomain.ui.subsidy.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.SubsidyCommonModel;
import com.oblatia.ecomain.model.SubsidyItemsListModel;

public class SubsidyPresenter extends AbsPresenter<ISubsidyView> {

    private SubsidyDataManger dataManager;

    public SubsidyPresenter(ISubsidyView iView) {
        super(iView);
        dataManager = new SubsidyDataManger();
    }

    /**
     * 加载公共数据通用
     */
    public void loadCommon() {
        dataManager.loadCommon(new ReLoadCallBack<SubsidyCommonModel>() {
            @Override
            public void loadSuccess(String result, SubsidyCommonModel data) {
                getView().updatePageCommon(data);
            }

            @Override
            public Class<SubsidyCommonModel> getDataClass() {
                return SubsidyCommonModel.class;
            }

            @Override
            public void loadFail(int error_code, String msg) {
                getView().updateLoadding(true, true);
            }
        });
    }

    public void loadItemList(final int page, final int status, final boolean isRefresh) {
        // This method takes page then status, but loadList takes status then page, so the call
        // passes them in loadList's order.
        dataManager.loadList(status, page, new ReLoadCallBack<SubsidyItemsListModel>() {
            @Override
            public void loadSuccess(String result, SubsidyItemsListModel data) {
                getView().updateItemList(data, isRefresh);
            }

            @Override
            public Class<SubsidyItemsListModel> getDataClass() {
                return SubsidyItemsListModel.class;
            }

            @Override
            public void loadFail(int error_code, String msg) {
                // Null marks failure, so the view must accept a null model for both refresh and
                // non-refresh loads.
                getView().updateItemList(null, isRefresh);
            }
        });
    }

    /**
     * A null listener is allowed: the request still runs and its result is dropped.
     */
    public void loadRecommend(final CommonCallback<SubsidyItemsListModel> listener) {
        dataManager.loadRecommend(new ReLoadCallBack<SubsidyItemsListModel>() {
            @Override
            public void loadSuccess(String result, SubsidyItemsListModel data) {
                if (listener != null) {
                    listener.onResult(data);
                }
            }

            @Override
            public Class<SubsidyItemsListModel> getDataClass() {
                return SubsidyItemsListModel.class;
            }

            @Override
            public void loadFail(int error_code, String msg) {
                if (listener != null) {
                    // A failure reaches the listener as onResult(null), through the same method as
                    // a success.
                    listener.onResult(null);
                }
            }
        });
    }
}
