/*
 * Presenter for the video channel page that runs three asynchronous loads through a
 * FeedsVideoDataManger: the shop window, pages of the item list, and the red packet. Each load's
 * callback pushes either the result or nulls to the IVideoChannel view. The shop window and item
 * list each keep their own status value, which the view can read through isShopWindowLoaded and
 * isItemListIdle. An in-memory list of played video URLs is kept so the view can ask whether a
 * video was already played.
 */
package com.oblatia.ecomain.ui.videochannel.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.VideoChannelItemListModel;
import com.oblatia.ecomain.model.VideoChannelRedPacketModel;
import com.oblatia.ecomain.model.VideoChannelShopWindowModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelPresenter extends AbsPresenter<IVideoChannel> {
    /**
     * Both status fields use these four values. A load sets LOADING when it starts, then SUCCESS
     * or FAIL when its callback runs.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;

    private int shopWindowStatus = STATUS_IDLE;
    private int itemListStatus = STATUS_IDLE;
    private FeedsVideoDataManger dataManager;
    private boolean loading;
    /**
     * Created on first use by getPlayedVideos. Entries are only removed by clearPlayedVideos, and
     * adding the same URL twice stores it twice.
     */
    private List<String> playedVideos;

    public VideoChannelPresenter(IVideoChannel channel) {
        super(channel);
        dataManager = new FeedsVideoDataManger();
    }

    private List<String> getPlayedVideos() {
        if (playedVideos == null) {
            playedVideos = new ArrayList<>();
        }
        return playedVideos;
    }

    public int getItemListStatus() {
        return itemListStatus;
    }

    public int getShopWindowStatus() {
        return shopWindowStatus;
    }

    /**
     * 橱窗是否已加载成功
     */
    public boolean isShopWindowLoaded() {
        return getShopWindowStatus() == STATUS_SUCCESS;
    }

    /**
     * 商品列表是否不在加载中
     */
    public boolean isItemListIdle() {
        // Returns true for IDLE, SUCCESS and FAIL alike; only a request still in flight returns
        // false.
        return getItemListStatus() != STATUS_LOADING;
    }

    public void setShopWindowStatus(int shopWindowStatus) {
        this.shopWindowStatus = shopWindowStatus;
    }

    public void clearPlayedVideos() {
        getPlayedVideos().clear();
    }

    public void loadShopWindow() {
        // The status is set before the request goes out, so isShopWindowLoaded reports false while
        // the load is running.
        setShopWindowStatus(STATUS_LOADING);
        dataManager.loadShopWindow(new ReLoadCallBack<VideoChannelShopWindowModel>() {
            @Override
            public void loadSuccess(String url, VideoChannelShopWindowModel data) {
                // A null body counts as a failure: the status becomes FAIL and both view methods
                // get null, the same as in loadFail.
                if (data != null) {
                    setShopWindowStatus(STATUS_SUCCESS);
                    getView().updatePageInfo(data);
                    getView().updateShopWindow(data.shopwindow_list);
                } else {
                    setShopWindowStatus(STATUS_FAIL);
                    getView().updateShopWindow(null);
                    getView().updatePageInfo(null);
                }
            }

            @Override
            public void loadFail(int statusCode, String statusMessage) {
                setShopWindowStatus(STATUS_FAIL);
                getView().updateShopWindow(null);
                getView().updatePageInfo(null);
            }

            @Override
            public Class<VideoChannelShopWindowModel> getDataClass() {
                return VideoChannelShopWindowModel.class;
            }
        });
    }

    public void setItemListStatus(int itemListStatus) {
        this.itemListStatus = itemListStatus;
    }

    /**
     * The page number goes only to the data manager. The loadMore flag is captured for the
     * callback so the view knows whether this result belongs to a first page or an appended page.
     */
    public void loadItemList(int page, final boolean loadMore) {
        setItemListStatus(STATUS_LOADING);
        dataManager.loadVideoList(page, new ReLoadCallBack<VideoChannelItemListModel>() {

            @Override
            public void loadSuccess(String url, VideoChannelItemListModel data) {
                loading = false;
                setItemListStatus(STATUS_SUCCESS);
                // Success with null data still sets SUCCESS and passes null to updateItemList, and
                // the slogan becomes null.
                getView().updateItemList(data, loadMore);
                getView().uploadSlogan(data != null ? data.top_slogan : null);
            }

            @Override
            public void loadFail(int statusCode, String statusMessage) {
                loading = false;
                setItemListStatus(STATUS_FAIL);
                // On failure, only a load-more request clears the list and slogan with nulls. A
                // first-page failure leaves them untouched and only updates the loading view, with
                // both arguments set to loadMore.
                if (loadMore) {
                    getView().updateItemList(null, loadMore);
                    getView().uploadSlogan(null);
                }
                getView().updateLoadding(loadMore, loadMore);
            }

            @Override
            public Class<VideoChannelItemListModel> getDataClass() {
                return VideoChannelItemListModel.class;
            }
        });
    }

    public boolean hasPlayedVideo(String videoUrl) {
        // Matches the URL with equals() by scanning the played-video list.
        boolean hasPlayComplete = getPlayedVideos().contains(videoUrl);
        LogUtils.debug("VideoChannelPresenterhasPlayComplete = " + hasPlayComplete + ",---> videoUrl = " + videoUrl);
        return hasPlayComplete;
    }

    public void savePlayedVideo(String videoUrl) {
        LogUtils.debug("VideoChannelPresentersavePlayedVideo---> videoUrl = " + videoUrl);
        getPlayedVideos().add(videoUrl);
    }

    /**
     * The red packet has no status tracking; a failure simply passes null to updateUserInfo.
     */
    public void loadRedPacket() {
        dataManager.loadRedPacket(new ReLoadCallBack<VideoChannelRedPacketModel>() {
            @Override
            public void loadSuccess(String url, VideoChannelRedPacketModel data) {
                getView().updateUserInfo(data);
            }

            @Override
            public void loadFail(int statusCode, String statusMessage) {
                getView().updateUserInfo(null);
            }

            @Override
            public Class<VideoChannelRedPacketModel> getDataClass() {
                return VideoChannelRedPacketModel.class;
            }
        });
    }

    /** No network: the page shows the loading view in its no-network state. */
    public void onNoNetwork() {
        // Of the view calls here, only this one checks that the view is present.
        if (getView() != null) {
            getView().updateLoadding(true, false);
        }
    }
}
