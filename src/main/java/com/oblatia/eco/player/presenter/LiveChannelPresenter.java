/*
 * Loads a paged channel list with LiveHttpManager.loadChannels and writes the page number onto
 * each returned item before a view gets the model. The first and later pages report to the list
 * view's first and more callbacks. refreshPageData reloads a single page and reports to the
 * separate channel view instead. In all three paths, a null model on success is treated as a
 * failure. setAutoLoad switches a special-channel flag on the same manager that every request
 * uses.
 */
package com.oblatia.eco.player.presenter;

import com.oblatia.eco.player.entity.LiveChannelItemModel;
import com.oblatia.eco.player.entity.LiveChannelModel;
import com.oblatia.eco.player.http.LiveHttpManager;
import com.oblatia.eco.player.presenter.view.LiveChannelView;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.BaseListPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.view.IBaseListView;
import com.oblatia.framework.ui.views.LoadingView;

/**
 * 渠道信息Presenter
 */
public class LiveChannelPresenter extends BaseListPresenter {

    /**
     * Created once in the constructor and shared by every load in this presenter.
     */
    private LiveHttpManager httpManager;
    private LiveChannelView channelView;

    public LiveChannelPresenter(IBaseListView list, LiveChannelView channelView) {
        super(list);
        this.channelView = channelView;
        this.httpManager = new LiveHttpManager();
    }

    /**
     * Every item is tagged with the page its response came from, so loadMoreData(3) sets page to 3
     * on each item of that response. A null or empty list is left untouched.
     */
    private void applyPageToItems(int page, LiveChannelModel channelModel) {
        if (channelModel != null && channelModel.live_data_detail_list != null && channelModel.live_data_detail_list.size() > 0) {
            for (LiveChannelItemModel channelItemModel : channelModel.live_data_detail_list) {
                channelItemModel.page = page;
            }
        }
    }

    /**
     * Always requests page 1. With no network, the list view hears of it only when loadFromNet is
     * true.
     */
    public void loadFirstData(boolean loadFromNet, LoadingView mLoadingView, boolean dispalyToast) {
        if (!EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, dispalyToast)) {
            if (getListView() != null && loadFromNet) {
                getListView().loadFirstDataFailed();
            }
            return;
        }

        if (httpManager != null) {
            httpManager.loadChannels(1, new ReLoadCallBack<LiveChannelModel>() {
                @Override
                public void loadSuccess(String flag, LiveChannelModel liveChannelModel) {
                    if (liveChannelModel != null) {
                        // Items are tagged before the view receives the model, so the view only
                        // ever sees page values already set.
                        applyPageToItems(1, liveChannelModel);
                        getListView().loadFirstDataSuccess(liveChannelModel);
                    } else {
                        getListView().loadFirstDataFailed();
                    }
                }

                @Override
                public Class<LiveChannelModel> getDataClass() {
                    return LiveChannelModel.class;
                }

                @Override
                public void loadFail(int i, String s) {
                    if (getListView() != null) {
                        getListView().loadFirstDataFailed();
                    }
                }
            });
        }
    }

    /**
     * page is final so the anonymous callback can capture it and use it to tag the items in the
     * response.
     */
    public void loadMoreData(final int page) {
        if (httpManager != null) {
            httpManager.loadChannels(page, new ReLoadCallBack<LiveChannelModel>() {
                @Override
                public void loadSuccess(String flag, LiveChannelModel liveChannelModel) {
                    if (liveChannelModel != null) {
                        applyPageToItems(page, liveChannelModel);
                        getListView().loadMoreDataSuccess(liveChannelModel);
                    } else {
                        getListView().loadMoreDataFailed();
                    }
                }

                @Override
                public Class<LiveChannelModel> getDataClass() {
                    return LiveChannelModel.class;
                }

                @Override
                public void loadFail(int i, String s) {
                    if (getListView() != null) {
                        getListView().loadMoreDataFailed();
                    }
                }
            });
        }
    }

    /**
     * 刷新页面数据
     *
     * @param page 页码
     */
    public void refreshPageData(final int page) {
        // Sends the same request as loadMoreData, but the results go to channelView and not to the
        // list view's paging callbacks. For example, refreshPageData(2) tags the items with page 2
        // and calls refreshPageDataSuccess.
        if (httpManager != null) {
            httpManager.loadChannels(page, new ReLoadCallBack<LiveChannelModel>() {
                @Override
                public void loadSuccess(String flag, LiveChannelModel liveChannelModel) {
                    if (liveChannelModel != null) {
                        applyPageToItems(page, liveChannelModel);
                        channelView.refreshPageDataSuccess(liveChannelModel);
                    } else {
                        channelView.refreshPageDataFailed();
                    }
                }

                @Override
                public Class<LiveChannelModel> getDataClass() {
                    return LiveChannelModel.class;
                }

                @Override
                public void loadFail(int i, String s) {
                    if (getListView() != null) {
                        channelView.refreshPageDataFailed();
                    }
                }
            });
        }
    }

    /**
     * 设置特殊渠道标记
     *
     * @param enable 是否开启
     */
    public void setAutoLoad(boolean enable) {
        // No null check here, so this relies on the manager created in the constructor.
        httpManager.setSpecialChannel(enable);
    }
}
