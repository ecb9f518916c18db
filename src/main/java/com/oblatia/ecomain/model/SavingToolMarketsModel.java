package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ShopWindowModel;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Shop windows of the saving tool.
 */
public class SavingToolMarketsModel implements Serializable {
    public LinkedList<ShopWindowModel> market_list;
}
