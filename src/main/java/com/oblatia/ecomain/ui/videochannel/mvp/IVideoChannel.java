package com.oblatia.ecomain.ui.videochannel.mvp;

import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.VideoChannelItemListModel;
import com.oblatia.ecomain.model.VideoChannelRedPacketModel;
import com.oblatia.ecomain.model.VideoChannelShopWindowModel;

import java.util.LinkedList;

/**
 * Video channel view interface
 */
public interface IVideoChannel extends IBaseView {

    /**
     * Uploading red envelope information
     */
    void updateUserInfo(VideoChannelRedPacketModel model);

    /**
     * Updated product data
     */
    void updateShopWindow(LinkedList<ShopWindowModel> its);

    /**
     * Update page loading Status
     */
    void updateLoadding(boolean close, boolean errorRetry);

    /**
     * Updated video information
     */
    void updatePageInfo(VideoChannelShopWindowModel model);

    /**
     * Updated list of videos
     */
    void updateItemList(VideoChannelItemListModel model, boolean isFirstPage);

    /**
     * Receives a String parameter called address; its meaning is set by the implementer.
     */
    void uploadSlogan(String address);

}
