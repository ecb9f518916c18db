package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ShopWindowMotherModel;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Shop windows of the mother-and-baby channel: above the list and within it.
 */
public class MotherChannelMarketDo implements Serializable {
    public LinkedList<ShopWindowMotherModel> shopwindow_data;
    public LinkedList<ShopWindowMotherModel> flow_shopwindow_data;
}
