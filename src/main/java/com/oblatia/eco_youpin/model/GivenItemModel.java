/*
 * Holds a given item and its SKU as Serializable fields, grouped in GivensModel lists, and derives
 * a display string for the SKU from its attribute list the first time it is asked for.
 */
package com.oblatia.eco_youpin.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GivenItemModel implements Serializable {

    public long publish_item_id;
    public long publish_item_units_id;
    public String title;
    public int price;
    public List<SkuAttributeModel> sku_attribute;
    public String image;
    public int remain_count;
    public long sku_id;
    public String sku_attrs;
    public int restriction_num;

    /**
     * Builds sku_attrs lazily, only when it is null or empty and sku_attribute has entries. It
     * joins each attr_value with ";" and no space, so Red and XL give "Red;XL", then stores the
     * result so later calls return it.
     */
    public String getSkuAttrs() {
        if(TextUtils.isEmpty(sku_attrs) && sku_attribute!=null && sku_attribute.size()>0){
            StringBuffer sb=new StringBuffer();
            for(SkuAttributeModel model:sku_attribute){
                if(sb.length()==0){
                    sb.append(model.attr_value);
                }else{
                    sb.append(";").append(model.attr_value);
                }
            }
            sku_attrs=sb.toString();
        }
        return sku_attrs;
    }

    public static class SkuAttributeModel implements Serializable{

        public String attr_value;
        public String attr_name;
    }

    public static class GivensModel implements Serializable {
        public int restriction_num;
        public List<GivenItemModel> items;
    }

}
