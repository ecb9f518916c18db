/*
 * Holds one product or promotion entry parsed from a JSON object: each scalar field is read by
 * key, and the "promotion_text_arr" array becomes a list of non-empty strings. Missing keys give
 * the opt defaults, which are empty strings, zero for ints and NaN for original_price. The
 * id-style longs and redirect_brand_area_id go through EcoStringUtils.getJsonLong instead.
 * TaeCategoryListModel and TaeItemModel build their item lists from it.
 */
package com.quavolix.ecoucoin.model;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaeChildItemModel implements Serializable {

    public long id;// 自增ID ,formatNum
    public long activity_id;// 商品分类ID
    public long brand_id;// 品牌ID
    public long brand_area_id;//品牌页包ID
    public String name;// 商品名称
    public String picture;// 图片
    public String start_at;//开始时间
    public String end_at;//结束时间
    public String created_at;//创建时间
    public String item_id;//商品ID
    public double original_price;//原价
    public String vip_price;// vip价格
    public String discount;// 折扣信息
    public String sttag_text;//断面营销短贴标文字
    public int sttag_type;//断面营销短贴标类型（0 无、1 热销、2 即将售罄、3 收藏人数、4 倒计时、5 限购、6 库存）
    public int redirect_type;// 跳转类型 1 组件、2 h5、3 高频素材、4 分类商品列表、5 品牌页
    public String redirect_url;// 跳转地址
    public int timer_type;// 定时类型
    public int down_count;// 抢购 倒计时
    public int shop_type;
    public int promotion_type; //活动类型 0：无，1免费送，2换购商品，3外部促销链接，4内部付费
    public long redirect_brand_area_id;
    public String purchase_btn; // 购买按钮文案
    public int need_coin_amount; // 所需U币
    public int item_type; // 后端模块类型ID
    /**
     * Stays null when the key is missing, is not an array, or is an empty array. An array holding
     * only empty strings gives an empty list.
     */
    public List<String> promotion_text_arr = null;


    /**
     * Leaves every field at its Java default for callers that fill the entry by hand.
     */
    public TaeChildItemModel() {
        item_type = 0;
    }

    /**
     * Field parsing sits outside the try, so a null jsonObject throws out of the constructor; only
     * the promotion text array is guarded.
     */
    public TaeChildItemModel(JSONObject jsonObject) {
        item_type = 0;
        this.id  = EcoStringUtils.getJsonLong(jsonObject, "id");
        this.activity_id =  EcoStringUtils.getJsonLong(jsonObject, "activity_id");
        this.brand_id =  EcoStringUtils.getJsonLong(jsonObject, "brand_id");
        this.brand_area_id =  EcoStringUtils.getJsonLong(jsonObject, "brand_area_id");
        this.name = jsonObject.optString("name");
        this.picture =  jsonObject.optString("picture");
        this.start_at =  jsonObject.optString("start_at");
        this.end_at =  jsonObject.optString("end_at");
        this.created_at =  jsonObject.optString("created_at");

        this.item_id =  jsonObject.optString("item_id");
        // optDouble yields NaN, not zero, when the key is missing or not numeric.
        this.original_price =  jsonObject.optDouble("original_price");
        this.vip_price =   jsonObject.optString("vip_price");
        this.discount =   jsonObject.optString("discount");

        this.sttag_text =   jsonObject.optString("sttag_text");
        this.sttag_type = jsonObject.optInt("sttag_type");

        this.redirect_type = jsonObject.optInt("redirect_type");
        this.redirect_url =   jsonObject.optString("redirect_url");
        this.timer_type = jsonObject.optInt("timer_type");

        this.down_count = jsonObject.optInt("down_count");
        this.shop_type = jsonObject.optInt("shop_type");
        this.promotion_type = jsonObject.optInt("promotion_type");

        this.redirect_brand_area_id = EcoStringUtils.getJsonLong(jsonObject, "redirect_brand_area_id");

        this.purchase_btn = jsonObject.optString("purchase_btn");
        this.need_coin_amount = jsonObject.optInt("need_coin_amount");
        // Overwrites the zero set at the top of the constructor; optInt also gives zero for a
        // missing key, so both paths agree.
        this.item_type = jsonObject.optInt("item_type");
        try {
            JSONArray array = jsonObject.optJSONArray("promotion_text_arr");
            if (array != null && array.length() > 0) {
                promotion_text_arr = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String value =  array.getString(i);
                    // Empty strings are dropped, so ["A", ""] becomes a one-element list.
                    if (!TextUtils.isEmpty(value)) {
                        promotion_text_arr.add(value);
                    }
                }
            }
        } catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
