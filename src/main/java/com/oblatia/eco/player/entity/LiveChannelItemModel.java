package com.oblatia.eco.player.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One live room of the live channel. Its type picks the row layout: 1 and 4 are Taobao rooms
 * (goods shown beside the cover), 2 and 3 plain rooms. page is the list page it came with.
 */
public class LiveChannelItemModel implements MultiItemEntity, Serializable {
    public String id;
    public int type;
    public String title;
    public String img_url;
    public String redirect_url;
    public String host_id;
    public String host_name;
    public String host_img_url;
    public boolean is_follow;
    public int live_type;
    public int live_market_type;
    public int live_status;
    public String tip_content;
    public String tip_icon_pict_url;
    public String zan_content;
    public LiveChannelGoodsModel item_part;
    public int page;

    @Override
    public int getItemType() {
        return type;
    }
}
