package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * Live rooms that sell goods like the one shown (goods detail live recommendation).
 */
public class ChannelItemLiveModel implements Serializable {
    public String title;
    public List<ChannelItemLiveDetailModel> list;
}
