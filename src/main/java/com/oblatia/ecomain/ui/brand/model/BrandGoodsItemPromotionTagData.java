/*
 * Serializable promotion tag with a numeric type, an image url and a name.
 */
package com.oblatia.ecomain.ui.brand.model;

import java.io.Serializable;

/***
 * 商品促销标签
 */
public class BrandGoodsItemPromotionTagData implements Serializable {
    public int type;
    public String pict_url;
    public String name;

}
