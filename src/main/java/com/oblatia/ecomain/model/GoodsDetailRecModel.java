package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods recommended beside a goods detail or an order.
 */
public class GoodsDetailRecModel implements Serializable {
    public String title;
    /** The heading over the goods recommended under the order list. */
    public String top_tip;
    public List<ChannelBrandItemBean> list;
}
