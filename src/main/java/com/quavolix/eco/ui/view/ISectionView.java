/*
 * Callbacks for click, long-click, button-click and shown events on a brand item, each passed the
 * item and its position.
 */
package com.quavolix.eco.ui.view;

import com.oblatia.ecobase.model.ChannelBrandItemDo;

public interface ISectionView {

    /**
     * 点击事件
     */
    void onItemClicked(ChannelBrandItemDo item, int position);


    void onItemShown(ChannelBrandItemDo item, int position);

    /**
     * 长按事件
     */
    void onItemLongClicked(ChannelBrandItemDo item, int position);

    /**
     * 按钮事件
     */
    void onItemButtonClicked(ChannelBrandItemDo item, int position);

}
