/*
 * Connects the channel page's view to SavingsChannelDataManger. Base info is fetched and handed to
 * the view, or null on failure. Item-list pages are fetched and handed over with the refresh flag.
 * A loading flag, readable through isLoading, is set when a list request starts and cleared in
 * both its success and failure callbacks. The list callback also reports through
 * PageLoadCallBack's own loadSuccess, loadFail, setLoadStatus and reportLoadInfo.
 */
package com.oblatia.ecomain.ui.savechannel.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.model.SaveChannelBaseInfo;
import com.oblatia.ecomain.model.SaveChannelItemListModel;

public class SavingsChannelPresenter extends AbsPresenter<ISavingsChannelView> {
    private SavingsChannelDataManger dataManger;
    /**
     * True from the start of loadItemList until its callback returns. Base info requests do not
     * touch it.
     */
    private boolean loading;

    public SavingsChannelPresenter(ISavingsChannelView iSavingsChannelView) {
        super(iSavingsChannelView);
        dataManger = new SavingsChannelDataManger();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** A page failed to load offline: the no-network toast, and the page shows its empty state. */
    public void handleNoNetwork() {
        EcoNetWorkStatusUtils.checkNetworkWithoutView();
        handleLoadFail();
    }


    /**
     * base info
     */
    public void loadBaseInfo() {
        // Failure is mapped to updateBaseInfo(null), so the view must accept null.
        dataManger.loadBaseInfo(new ReLoadCallBack<SaveChannelBaseInfo>() {
            @Override
            public Class<SaveChannelBaseInfo> getDataClass() {
                return SaveChannelBaseInfo.class;
            }

            @Override
            public void loadSuccess(String tag, SaveChannelBaseInfo listModel) {
                getView().updateBaseInfo(listModel);
            }

            @Override
            public void loadFail(int tag, String loadingText) {
                getView().updateBaseInfo(null);
            }
        });
    }

    /**
     * 商品列表，刷新时请求第 1 页
     */
    public void loadItemList(int page, final boolean isRefresh) {
        setLoading(true);
        // A refresh ignores the page argument: loadItemList(5, true) requests page 1.
        int currentPage = isRefresh ? 1 : page;
        dataManger.loadItemList(currentPage, new PageLoadCallBack<SaveChannelItemListModel>() {
            @Override
            public Class<SaveChannelItemListModel> getDataClass() {
                return SaveChannelItemListModel.class;
            }

            @Override
            public void loadSuccess(String tag, SaveChannelItemListModel listModel) {
                // The view receives the model before the loading flag clears, even when the model
                // is null or its list is empty.
                getView().updateItemList(listModel, isRefresh);
                setLoading(false);

                // 列表为空
                if (listModel == null || listModel.list == null || listModel.list.size() == 0) {
                    setLoadStatus(2);
                    reportLoadInfo();
                } else {
                    super.loadSuccess(tag, listModel);
                }
            }

            @Override
            public void loadFail(int tag, String loadingText) {
                // Base failure handling runs first, then the view is told, then the loading flag
                // is cleared.
                super.loadFail(tag, loadingText);
                getView().loadFail(tag, loadingText, isRefresh);
                setLoading(false);
            }

            @Override
            public String getPageName() {
                // The page name handed to the callback base class.
                return "EcoSavingChannelFragment";
            }
        });
    }
}
