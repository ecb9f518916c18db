/*
 * Serializable display extras for one goods item: a corner image url, the formatted member price
 * and a list of promotion tags.
 */
package com.oblatia.ecomain.ui.brand.model;

import com.oblatia.ecobase.model.PromotionTag;

import java.io.Serializable;
import java.util.List;

public class BrandGoodsItemModelOneStyle implements Serializable {
    public String corner_pict_url;// 角标 图片
    public String vip_price_str;// 会员价加价格单位 如:"￥131"
    public List<PromotionTag> promotion_tag_list;// 促销标签列表
}
