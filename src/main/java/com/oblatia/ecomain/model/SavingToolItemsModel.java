package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the saving tool goods.
 */
public class SavingToolItemsModel implements Serializable {
    public boolean has_more;
    public String footer_tip;
    public String top_slogan;
    public List<ChannelBrandItemBean> list;
}
