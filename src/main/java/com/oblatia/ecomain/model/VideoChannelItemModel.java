package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One video of the shopping video channel.
 */
public class VideoChannelItemModel implements Serializable {
    public int video_id;
    public String video_url;
    public String pict_url;
    public String content;
    public int duration_seconds;
    public String redirect_url;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
}
