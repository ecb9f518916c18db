/*
 * Stock for one attribute choice, located by attribute id and by spec and attribute positions; the
 * one-argument constructor sets only the stock.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class AttrStockModel implements Serializable {
    public String attrId;
    public int specPosition;
    public int attrPosition;
    public int stock;

    public AttrStockModel() {

    }
    public AttrStockModel(int stock) {
        this.stock = stock;
    }
}
