/*
 * Loads one channel's brand list through EcoSignDataManager and passes the result, or a failure,
 * to an IEcoSignChannelView. loadBrandList sends the request. Its callback records load status and
 * caches a clone of good data, but only on refresh. It stops before any view update once the view
 * is no longer active. updateBrandList is the only path from here to the view, and it passes
 * listPageStyle other than 1 as the first-page flag.
 */
package com.oblatia.ecomain.ui.sign.presenter;

import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.model.ChannelBrandListBean;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.R;

/**
 * 签到相关 - 频道页 - Presenter
 */
public class EcoSignChannelPresenter extends AbsPresenter<IEcoSignChannelView> {

    private EcoSignDataManager dataManager;

    public EcoSignChannelPresenter(IEcoSignChannelView iView) {
        super(iView);
        this.dataManager = new EcoSignDataManager(getContext());
    }

    /**
     * A null bean, or a null brand_area_list, counts as failure: the view first gets loadFail with
     * code -1 and the load_fail text, and then still gets updateItemList with the same bean, which
     * may be null. The first-page flag is listPageStyle != 1, so style 1 gives false and style 2
     * gives true.
     */
    private void updateBrandList(ChannelBrandListBean channelBrandListBean, boolean fromRefresh, int listPageStyle) {
        if (channelBrandListBean == null || channelBrandListBean.brand_area_list == null) {
            getView().loadFail(-1, getContext().getResources().getString(R.string.load_fail), fromRefresh, listPageStyle != 1);
            getView().updateItemList(channelBrandListBean, fromRefresh, listPageStyle != 1);
        } else {
            getView().updateItemList(channelBrandListBean, fromRefresh, listPageStyle != 1);
        }
    }

    public void loadBrandList(final boolean fromRefresh, final int listPageStyle, final long channel_id) {
        dataManager.reloadChannelBrandPage(listPageStyle, channel_id, 0, new PageLoadCallBack<ChannelBrandListBean>() {

            @Override
            public Class<ChannelBrandListBean> getDataClass() {
                return ChannelBrandListBean.class;
            }

            @Override
            public void loadSuccess(String uniqueTag, ChannelBrandListBean channelBrandListBean) {
                // Only refresh loads report status and write the cache. Empty data sets load
                // status 2, reports the load info and reports an interface error. Good data goes
                // through the base success handling, and a getClone(true) copy is saved under this
                // style and channel id.
                if (fromRefresh) {
                    if (channelBrandListBean == null || channelBrandListBean.brand_area_list == null) {
                        setLoadStatus(2);
                        reportLoadInfo();
                        dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                    } else {
                        super.loadSuccess(uniqueTag, channelBrandListBean);
                        ChannelBrandListBean store_basic = channelBrandListBean.getClone(true);
                        if (store_basic != null) {
                            dataManager.saveChannelBrandCache(store_basic, listPageStyle, channel_id);
                        }
                    }
                }
                // The active check comes after the reporting and caching, so those still run when
                // the view is inactive; only the view update is skipped.
                if (!getView().isActive()) {
                    return;
                }
                updateBrandList(channelBrandListBean, fromRefresh, listPageStyle);
            }

            @Override
            public void loadFail(int i, String s) {
                if (fromRefresh) {
                    super.loadFail(i, s);
                }
                // An interface error is reported for any nonzero code, whether or not this is a
                // refresh; code 0 skips the report.
                if (i != 0){
                    dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                }
                if (!getView().isActive()) {
                    return;
                }
                // Passing null reuses the empty-data path, so the view sees loadFail(-1, load_fail
                // text) and not the code and message received here.
                updateBrandList(null, fromRefresh, listPageStyle);
            }

            @Override
            public String getPageName() {
                return "EcoSignChannelFragment";
            }
        });
    }


}
