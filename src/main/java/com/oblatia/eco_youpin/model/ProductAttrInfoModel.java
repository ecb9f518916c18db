/*
 * One attribute option with id, name, stock, selection flag and the per-option limit figures,
 * which default to -1 until assigned.
 */
package com.oblatia.eco_youpin.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ProductAttrInfoModel implements Serializable {
    public static final int ATTR_TYPE_AKU = 0;
    public String attrId;
    public String attrName;
    public int available_stock;
    public boolean selected;
    public int limitCount = -1;//当前属性的限量购数量
    public int busy_stock = -1;//限量购额外计算的繁忙库存

    @NonNull
    @Override
    public ProductAttrInfoModel clone() {
        // The copy carries attrId, attrName, available_stock and busy_stock. Its selected and
        // limitCount start at the field defaults, false and -1, whatever this instance holds.
        ProductAttrInfoModel model = new ProductAttrInfoModel();
        model.attrId = this.attrId;
        model.attrName = this.attrName;
        model.available_stock = this.available_stock;
        model.busy_stock = this.busy_stock;
        return model;
    }
}
