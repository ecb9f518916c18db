package com.oblatia.ecomain.model;

import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.model.SaleChannelTypeDo;

import java.io.Serializable;

/**
 * One tab of the sale home: its channel and, once the pager has built it, the page shown for it.
 */
public class SaleHomeDo implements Serializable {
    public SaleChannelTypeDo typeDo;
    public ITabFragment fragment;
    /** Set when the tab shows its picture instead of its name. */
    public boolean isPicture;

    public SaleHomeDo() {
    }

    public SaleHomeDo(SaleChannelTypeDo typeDo) {
        this.typeDo = typeDo;
    }
}
