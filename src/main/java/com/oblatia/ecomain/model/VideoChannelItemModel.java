package com.oblatia.ecomain.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * One video of the shopping video channel.
 */
public class VideoChannelItemModel implements MultiItemEntity, Serializable {
    public int video_id;
    public String video_url;
    public String pict_url;
    public String content;
    public int duration_seconds;
    public String redirect_url;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;

    /** Every row of the channel's list is a video (EcoVideoChannelAdapter.VIEW_TYPE_VIDEO). */
    @Override
    public int getItemType() {
        return 1;
    }
}
