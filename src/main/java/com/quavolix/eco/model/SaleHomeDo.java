/*
 * Pairs a sale channel type with a Fragment slot. The no-argument constructor leaves both null,
 * while the other sets only typeDo.
 */
package com.quavolix.eco.model;

import android.support.v4.app.Fragment;

import com.oblatia.ecobase.model.SaleChannelTypeDo;

import java.io.Serializable;

public class SaleHomeDo implements Serializable {
    public SaleChannelTypeDo typeDo;
    public Fragment fragment;

    public SaleHomeDo() {
    }

    public SaleHomeDo(SaleChannelTypeDo typeDo) {
        this.typeDo = typeDo;
    }
}
