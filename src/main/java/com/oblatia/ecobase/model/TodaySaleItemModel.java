/*
 * Represents one sale item read from a JSON object. The source object is kept in a transient
 * field, and the typed fields are filled with opt getters, so missing keys give empty strings,
 * zero or NaN. Custom writeObject and readObject carry that source object as JSON text, because
 * JSONObject is not Serializable. isVisible is a display flag set from outside, not from the JSON.
 */
package com.oblatia.ecobase.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleItemModel implements Serializable {
    /**
     * Never read from JSON; it starts false and changes only when set directly or through
     * setIsVisible.
     */
    public boolean isVisible; // item是否展示
    /**
     * Marked transient so default serialization skips it; writeObject and readObject carry it as
     * text instead.
     */
    public transient JSONObject jsonStr;

    public String name;
    public int id;
    public int brand_id; // 品牌专场id
    public String item_id; // 商品id
    public String picture; // 商品图
    public String slogan_picture; //分类-商品占位图
    public int brand_area_id;
    public String start_at; // 开始时间
    public String end_at; // 结束时间
    public int redirect_type; // 跳转方式
    public int tag_icon; // 角标
    public String promotion_ids; // 优惠id组
    public int coin_amount; // 优惠券金额
    public double purchase_price; // 一元购商品价格
    public int stock; // 总库存
    public String updated_at; // 更新时间
    public int order_count; // 已售件数
    public String promotion_custom; // 营销文案
    public int shop_type; // 商品关联的店铺类型
    public int item_shop_type; // 商品类型
    public String purchase_btn; // 商品按钮
    public String original_price; // 商品原价
    public String vip_price; // vip价
    public int promotion_type; // 营销类型
    public int is_new; // 新品
    public String sttag_text; //特殊营销类型文案
    public int sttag_type; // 商品带的营销类型
    public int is_liked; // 点赞
    public String redirect_url; // 跳转url
    public String update_msg; // 没有库存提醒信息

    public int down_count;
    /**
     * These initializers last only if parsing throws before these fields are assigned. Otherwise
     * the opt getters overwrite them, so a missing item_count_msg becomes "" rather than null.
     */
    public int timer_type = 0;
    public String item_count_msg = null; // 提醒信息
    public int activity_id = 0; // 活动id
    public String promotion_image; // 营销图片
    public int redirect_brand_area_id;
    public String promotion_tag; // 营销标签
    public List<String> promotion_text_arr; // 营销文案列表
    public String brand_area_tag;
    public TodaySaleItemModel(JSONObject json) {
        // Stored before the try, so a parse failure still keeps the source object for
        // serialization; a null json leaves it null.
        jsonStr = json;
        try {

            name = json.optString("name");
            id = json.optInt("id");
            brand_id = json.optInt("brand_id");
            item_id = json.optString("item_id");
            picture = json.optString("picture");
            brand_area_id = json.optInt("brand_area_id");
            start_at = json.optString("start_at");
            end_at = json.optString("end_at");
            redirect_type = json.optInt("redirect_type");
            tag_icon = json.optInt("tag_icon");
            promotion_ids = json.optString("promotion_ids");
            coin_amount = json.optInt("coin_amount");
            // optDouble gives NaN, not 0, when purchase_price is missing or not numeric.
            purchase_price = json.optDouble("purchase_price");
            stock = json.optInt("stock");
            updated_at = json.optString("updated_at");
            order_count = json.optInt("order_count");
            promotion_custom = json.optString("promotion_custom");
            shop_type = json.optInt("shop_type");
            item_shop_type = json.optInt("item_shop_type");
            purchase_btn = json.optString("purchase_btn");
            original_price = json.optString("original_price");
            vip_price = json.optString("vip_price");
            promotion_type = json.optInt("promotion_type");
            is_new = json.optInt("is_new");
            sttag_text = json.optString("sttag_text");
            sttag_type = json.optInt("sttag_type");
            is_liked = json.optInt("is_liked");
            redirect_url = json.optString("redirect_url");
            down_count = json.optInt("down_count");

            timer_type = json.optInt("timer_type");
            item_count_msg = json.optString("item_count_msg");
            activity_id = json.optInt("activity_id");

            promotion_image = json.optString("promotion_image");
            promotion_tag = json.optString("promotion_tag");
            redirect_brand_area_id = json.optInt("redirect_brand_area_id");

            // The list stays null when the key is absent. If the value is not an array,
            // getJSONArray throws and the list stays empty.
            if (json.has("promotion_text_arr")) {
                promotion_text_arr = new ArrayList<>();
                try {
                    JSONArray jsonArray = json.getJSONArray("promotion_text_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String it = jsonArray.getString(i);
                        promotion_text_arr.add(it);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Any other failure stops parsing partway, and the fields after the failing step keep
            // their defaults.
            e.printStackTrace();
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * The default fields are written first, then the JSON text or null; readObject must read them
     * back in that same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(jsonStr == null ? null : jsonStr.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the second object written by writeObject; a null string leaves jsonStr null.
        String s = (String) in.readObject();
        if (s != null) {
            try {
                jsonStr = new JSONObject(s);
            } catch (JSONException e) {
                // Stored text that does not parse makes deserialization fail, instead of producing
                // an item without its source JSON.
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }
}
