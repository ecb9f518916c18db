/*
 * Serializable data holder for one goods row in a brand list. It has public nullable fields for
 * names, image and redirect urls, price and sales text, a nested OneStyle object and two untyped
 * maps. getItemType returns the same value for every instance, so a multi-type adapter treats all
 * of them as one row kind.
 */
package com.oblatia.ecomain.ui.brand.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class BrandGoodsItemModel implements Serializable, MultiItemEntity {
    /**
     * item_id : 1
     * name : xxxxxxxxxxxxxx
     * sub_name : xx
     * vip_price_str : xxx
     * original_price_str : xxx
     * volume_str : 103万+
     */

    @Nullable
    public long item_id;
    @Nullable
    public String name;
    @Nullable
    public String sub_name;
    @Nullable
    public String pict_url;
    @Nullable
    public String name_tag_pict_url;
    @Nullable
    public String redirect_url;
    @Nullable
    public String vip_price_str;
    @Nullable
    public String original_price_str;
    @Nullable
    public String volume_str;
    @Nullable
    public String purchase_str;
    @Nullable
    public String discount_lab;

    @Nullable
    public String vip_price;
    @Nullable
    public String original_price;

    @Nullable
    public Map<String, Object> bi_item_data;

    @Nullable
    public BrandGoodsItemModelOneStyle one_style;

    @Nullable
    public Map<String, Object> bi_data;

    /**
     * The constant 1 puts every instance in one view type of a MultiItemEntity adapter; another
     * entity in the same list needs a different number to get its own layout.
     */
    @Override
    public int getItemType() {
        return 1;
    }

}
