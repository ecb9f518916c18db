package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the shopping video channel.
 */
public class VideoChannelItemListModel implements Serializable {
    public boolean has_more;
    public String footer_tip;
    public String top_slogan;
    public List<VideoChannelItemModel> list;
}
