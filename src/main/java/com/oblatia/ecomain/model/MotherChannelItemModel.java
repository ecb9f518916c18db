package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.ShopWindowMotherModel;

import java.io.Serializable;

/**
 * One row of the mother-and-baby channel: a goods item (channelBrandItemDo) or a shop window
 * (saleMarketModel, with its market type and the position it is inserted at).
 */
public class MotherChannelItemModel implements Serializable {
    public int type;
    public ChannelBrandItemDo channelBrandItemDo;
    public ShopWindowMotherModel saleMarketModel;
    /** 0: shop window above the list, 1: shop window within the list */
    public int marketType;
    public int insertPosition;
}
