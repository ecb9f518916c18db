package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of seckill goods of a time slot. stKey, isRefresh and refreshRushType are set by the
 * page, not read from the server.
 */
public class FastSaleItemListModel implements Serializable {
    public boolean has_more;
    public String footer_tip;
    public int fast_sale_status;
    public List<FastSaleItemBean> list;
    public String stKey;
    public boolean isRefresh;
    public int refreshRushType;
}
