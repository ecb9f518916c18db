/*
 * Holds a brand entry, a sale item, a sort index and a pending count together, with getters for
 * the two models.
 */
package com.quavolix.eco.model;

import com.oblatia.ecobase.model.TodaySaleItemModel;

public class TodaySaleTempModel {
    public BrandItemModel brandItem;
    public TodaySaleItemModel item;
    public int sortIndex = 0;
    public int pendingCount;

    public TodaySaleItemModel getItem() {
        return item;
    }

    public BrandItemModel getBrandItem() {
        return brandItem;
    }
}
