/*
 * Holds a recommended goods' detail in private fields that are read through getters only. The
 * class has no setters, so through its own methods its values are read-only.
 */
package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended goods' detail as the item detail API returns it: the item (id, open_id, name,
 * shop_type, prices), its pictures, the recommend text and the promotion lines.
 */
public class RecommendDetailModel implements Serializable {
    private long id;
    private long open_id;
    private String name;
    private int shop_type;
    /**
     * Prices are doubles here, unlike the String prices of other models. When printed without
     * formatting, 9.9 shows as "9.9" but 10 shows as "10.0".
     */
    private double vip_price;
    private double original_price;
    /**
     * Both image lists hold picture address strings.
     */
    private List<String> item_images;
    private List<String> description_images;
    private String recommend_title;
    private String recommend_content;
    private List<String> promotion_text_arr;

    public long getId() {
        return id;
    }

    public long getOpen_id() {
        return open_id;
    }

    public String getName() {
        return name;
    }

    public int getShop_type() {
        return shop_type;
    }

    public double getVip_price() {
        return vip_price;
    }

    public double getOriginal_price() {
        return original_price;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes the list changes
     * this object.
     */
    public List<String> getItem_images() {
        return item_images;
    }

    public List<String> getDescription_images() {
        return description_images;
    }

    public String getRecommend_title() {
        return recommend_title;
    }

    public String getRecommend_content() {
        return recommend_content;
    }

    public List<String> getPromotion_text_arr() {
        return promotion_text_arr;
    }
}
