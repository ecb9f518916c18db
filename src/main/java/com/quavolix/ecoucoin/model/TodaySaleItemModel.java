/*
 * Holds one sale item or promotion tile parsed from a JSON object, plus a client-side isVisible
 * flag that the constructor clears. All scalar fields are read inside one try, so an exception
 * partway leaves the later fields at their defaults. Ids go through EcoStringUtils.getJsonLong and
 * the other fields use opt reads. Unlike TaeChildItemModel, this class keeps original_price as a
 * string and keeps promotion texts even when they are empty.
 */
package com.quavolix.ecoucoin.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleItemModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String name;// 名称
    public long id;// 自增ID
    public long brand_id;// 品牌ID
    public String item_id;// 商品ID
    public String picture;// 图片
    public long brand_area_id;//页包ID,formatNum.
    public String start_at;//开始时间
    public String end_at;//结束时间
    public int redirect_type;//跳转类型
    public int tag_icon;// 标签图标
    public String promotion_ids;//促销ID串,多个用,分隔
    public int coin_amount;// 回馈U币
    public double purchase_price;// 售价
    public int stock;// 库存
    public String updated_at;// 更新时间
    public int order_count;// 购买用户数
    public String promotion_custom;// 自定义营销标签
    public int shop_type;//商品所属频道
    public int item_shop_type;//商品所属频道
    public String purchase_btn;// 购买按钮文案
    public String original_price;// 原价
    public String vip_price;// vip价格
    public int promotion_type;// 优惠类型
    public int is_new;// 是否是新品
    public String sttag_text;// 断面营销短贴标文字
    public int sttag_type;// 断面营销短贴标类型（0 无、1 热销、2 即将售罄、3 收藏人数、4 倒计时、5 限购、6 库存）
    public int is_liked;// 是否喜欢 0：未喜欢  1：已喜欢
    public String redirect_url;// 跳转的连接
    public int down_count;//结束时间与当前时间相差的秒数
    public int timer_type;// 定时器类型 0 不显示 1 正向计时 2 倒计时
    public String item_count_msg;// 标签计数
    public long redirect_brand_area_id;// 批次ID
    public int need_coin_amount; // 所需U币
    public String brand_area_tag;// 品牌头标
    public String update_msg;// 更新描述
    public int item_type; // 后端模块类型ID
    public String display_price;
    public List<String> promotion_text_arr;

    /**
     * isVisible, item_count_msg and item_type are set before the try, so they hold known values
     * even if parsing throws at once.
     */
    public TodaySaleItemModel(JSONObject obj) {
        this.isVisible = false;
        // Stays null only if parsing fails before item_count_msg is read; after that, optString
        // turns a missing key into an empty string.
        this.item_count_msg = null;
        this.item_type = 0;
        try {
            this.name = obj.optString("name");
            this.id = EcoStringUtils.getJsonLong(obj, "id");
            this.brand_id = EcoStringUtils.getJsonLong(obj, "brand_id");
            this.item_id =  obj.optString("item_id");
            this.picture = obj.optString("picture");
            this.brand_area_id = EcoStringUtils.getJsonLong(obj, "brand_area_id");
            this.start_at = obj.optString("start_at");
            this.end_at = obj.optString("end_at");
            this.redirect_type = obj.optInt("redirect_type");
            this.tag_icon = obj.optInt("tag_icon");
            this.promotion_ids = obj.optString("promotion_ids");
            this.coin_amount = obj.optInt("coin_amount");
            // optDouble yields NaN when "purchase_price" is missing or not numeric, while
            // original_price and vip_price stay strings.
            this.purchase_price = obj.optDouble("purchase_price");
            this.stock = obj.optInt("stock");
            this.updated_at = obj.optString("updated_at");
            this.order_count = obj.optInt("order_count");
            this.promotion_custom = obj.optString("promotion_custom");
            this.shop_type = obj.optInt("shop_type");
            this.item_shop_type = obj.optInt("item_shop_type");
            this.purchase_btn = obj.optString("purchase_btn");
            // Kept as the raw string, so an absent value reads as an empty string rather than
            // zero.
            this.original_price = obj.optString("original_price");
            this.vip_price = obj.optString("vip_price");
            this.promotion_type = obj.optInt("promotion_type");
            this.is_new = obj.optInt("is_new");
            this.sttag_text = obj.optString("sttag_text");
            this.sttag_type = obj.optInt("sttag_type");
            this.is_liked = obj.optInt("is_liked");
            this.redirect_url = obj.optString("redirect_url");
            this.down_count = obj.optInt("down_count");
            this.timer_type = obj.optInt("timer_type");
            this.item_count_msg = obj.optString("item_count_msg");
            this.redirect_brand_area_id = EcoStringUtils.getJsonLong(obj, "redirect_brand_area_id");
            this.need_coin_amount = obj.optInt("need_coin_amount");
            this.item_type = obj.optInt("item_type");
            this.display_price =  obj.optString("display_price");

            // Stays null when the key is absent. When the key is present, the list is created
            // first, so a bad array gives an empty or partial list rather than null.
            if (obj.has("promotion_text_arr")) {
                this.promotion_text_arr = new ArrayList<>();
                try {
                    JSONArray jsonArray = obj.getJSONArray("promotion_text_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries are copied as given, empty strings included, so ["A", ""] yields
                        // two elements.
                        String value = jsonArray.getString(i);
                        this.promotion_text_arr.add(value);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Declared after the constructor but set to false at its start. It is not read from JSON;
     * callers change it through setIsVisible or the public field.
     */
    public boolean isVisible;

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
