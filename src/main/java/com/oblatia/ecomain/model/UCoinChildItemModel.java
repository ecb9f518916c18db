package com.oblatia.ecomain.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One goods item of a U-coin brand area page (UCoinItemModel.items).
 */
public class UCoinChildItemModel implements Serializable {

    public long id;// 自增ID
    public long brand_area_id;//品牌页包ID
    public String name;// 商品名称
    public String picture;// 图片
    public String item_id;//商品ID
    public double original_price;//原价
    public String vip_price;// vip价格
    public String sttag_text;//短贴标文字
    public int sttag_type;//短贴标类型（0 无、1 热销、2 即将售罄、3 收藏人数、4 倒计时、5 限购、6 库存）
    public String redirect_url;// 跳转地址
    public int timer_type;// 定时类型
    public int down_count;// 抢购 倒计时
    public int shop_type;
    public int promotion_type; //活动类型 0：无，1免费送，2换购商品，3外部促销链接，4内部付费
    public String purchase_btn; // 购买按钮文案
    public int need_coin_amount; // 所需U币
    public int item_type; // 后端模块类型ID
    public List<String> promotion_text_arr;

    public UCoinChildItemModel() {
    }

    /**
     * Missing keys give 0 or ""; promotion_text_arr stays null unless the array has a non-empty
     * text.
     */
    public UCoinChildItemModel(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        brand_area_id = jsonObject.optLong("brand_area_id");
        name = jsonObject.optString("name");
        picture = jsonObject.optString("picture");
        item_id = jsonObject.optString("item_id");
        // The fallback of 0 matters: the one-argument optDouble returns NaN for a missing key, so
        // without it original_price would be NaN.
        original_price = jsonObject.optDouble("original_price", 0);
        // vip_price is read as text; optString turns a numeric value such as 19.9 into "19.9".
        vip_price = jsonObject.optString("vip_price");
        sttag_text = jsonObject.optString("sttag_text");
        sttag_type = jsonObject.optInt("sttag_type");
        redirect_url = jsonObject.optString("redirect_url");
        timer_type = jsonObject.optInt("timer_type");
        // optInt also reads a numeric string, so "30" gives 30; a value that is not a number gives
        // 0.
        down_count = jsonObject.optInt("down_count");
        shop_type = jsonObject.optInt("shop_type");
        promotion_type = jsonObject.optInt("promotion_type");
        purchase_btn = jsonObject.optString("purchase_btn");
        need_coin_amount = jsonObject.optInt("need_coin_amount");
        item_type = jsonObject.optInt("item_type");
        // Builds one U-coin goods item from a JSONObject, copying each key into the public field
        // of the same name with org.json's opt getters, so a missing or mistyped key never throws.
        // The no-argument constructor leaves every field at its Java default.
        JSONArray array = jsonObject.optJSONArray("promotion_text_arr");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns a number entry into its text, so 5 becomes "5", and the check
                // below drops empty entries.
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    // The list is created on the first text that is kept. For example, ["", "a"]
                    // gives a one-element list, while ["", ""] leaves the field null.
                    if (promotion_text_arr == null) {
                        promotion_text_arr = new ArrayList<>();
                    }
                    promotion_text_arr.add(value);
                }
            }
        }
    }
}
