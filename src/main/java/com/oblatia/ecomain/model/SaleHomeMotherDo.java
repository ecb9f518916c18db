package com.oblatia.ecomain.model;

import android.support.v4.app.Fragment;

import com.oblatia.ecobase.model.SaleChannelTypeMotherDo;

import java.io.Serializable;

/**
 * One tab of the mother-baby page: its channel and, once the pager has built it, the page shown for it.
 */
public class SaleHomeMotherDo implements Serializable {
    public SaleChannelTypeMotherDo typeDo;
    public transient Fragment fragment;
    /** Set when the tab shows its picture instead of its name. */
    public boolean isPicture;

    public SaleHomeMotherDo(SaleChannelTypeMotherDo typeDo) {
        this.typeDo = typeDo;
    }
}
