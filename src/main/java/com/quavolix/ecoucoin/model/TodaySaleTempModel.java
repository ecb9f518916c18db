/*
 * Pairs a TodaySaleItemModel or a BrandItemModel with an int type tag. Both references start null
 * and type starts at 0; the getters return the references unchanged.
 */
package com.quavolix.ecoucoin.model;

import com.meituan.robust.ChangeQuickRedirect;

public class TodaySaleTempModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TodaySaleItemModel todaySaleItemModel;
    public BrandItemModel brandItemModel;

    public int type = 0;

    public TodaySaleItemModel getTodaySaleItemModel() {
        return this.todaySaleItemModel;
    }

    public BrandItemModel getBrandItemModel() {
        return this.brandItemModel;
    }
}
