/*
 * Builds a sale list page model from a JSONObject: paging and timer fields, link fields, a list of
 * child item models and a list of banner head models. Scalar fields use opt getters, so a missing
 * key yields 0 or an empty string instead of an error. Each child item is given this page's
 * brand_area_id, which is why that field is read before the items loop. Parsing errors are caught
 * and printed, and whatever was read up to that point is kept.
 */
package com.oblatia.ecomain.model;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.quavolix.eco.model.TaeItemHeadModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaeItemModel implements Serializable {

    /**
     * Keeps -1 and a null message if parsing throws before these two assignments.
     */
    public int code = -1;//错误code
    public String code_error_message = null;//错误消息

    public int page;//当前页标
    public String name;//品牌名
    public int brand_area_id;//品牌id
    public int timer_type;//倒计时类型
    public String start_time;//开始时间
    public String end_time;//结束时间
    public String curr_time;//现在时间
    public String layer_tab;//控制滚动到哪个tab

    public String pay_error_message;//支付错误提示
    public String toast;//toast提示
    public int is_timer;//是否倒计时
    public String brand_picture;//当前品牌主图
    public long next_brand_area_id;//下一个品牌id
    public String next_brand_area_name;//下一个品牌名字
    public int has_more;//是否有下一页
    public int list_style;//列表样式

    public String bp_link_type;//跳转类型
    public String bp_link_value;//跳转值
    public String bp_redirect_type;//跳转二级类型
    public int shop_type;//是否商城
    public String top_tag;//商品tips
    public String description;//描述
    public int banner_type;//banner类型
    /**
     * Null when the key is absent; an empty or partial list when the key is present but malformed.
     */
    public List<TaeChildItemModel> items;//特卖商品集合
    public List<TaeItemHeadModel> banner_picture_array;//banner 多屏图集合

    public TaeItemModel(JSONObject object) {
        try {
            code = StringUtil.getJsonInt(object, "code");
            code_error_message = StringUtil.getJsonString(object, "message");

            page = object.optInt("page");
            name = object.optString("name");
            brand_area_id = object.optInt("brand_area_id");
            timer_type = object.optInt("timer_type");
            start_time = object.optString("start_time");
            end_time = object.optString("end_time");
            curr_time = object.optString("curr_time");
            layer_tab = object.optString("layer_tab");
            pay_error_message = object.optString("pay_error_message");
            toast = object.optString("toast");
            is_timer = object.optInt("is_timer");
            brand_picture = object.optString("brand_picture");
            next_brand_area_id = object.optInt("next_brand_area_id");
            next_brand_area_name = object.optString("next_brand_area_name");
            has_more = object.optInt("has_more");
            list_style = object.optInt("list_style");
            bp_link_type = object.optString("bp_link_type");
            bp_link_value = object.optString("bp_link_value");
            bp_redirect_type = object.optString("bp_redirect_type");
            shop_type = object.optInt("shop_type");
            top_tag = object.optString("top_tag");
            description = object.optString("description");
            toast = object.optString("toast");
            banner_type = object.optInt("banner_type");
            // If items is present but not an array, getJSONArray throws and items stays an empty
            // list; a bad element at index 2 keeps elements 0 and 1.
            if (object.has("items")) {
                items = new ArrayList<>();
                // This inner try keeps an items error from skipping the banner parsing below.
                try {
                    JSONArray childArray = object.getJSONArray("items");
                    for (int i = 0; i < childArray.length(); i++) {
                        TaeChildItemModel childItemModel = new TaeChildItemModel(childArray.getJSONObject(i));
                        // Sets the child's brand_area_id after its constructor runs, so this
                        // page's value is the one the child keeps.
                        childItemModel.brand_area_id = this.brand_area_id;
                        items.add(childItemModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (object.has("banner_picture_array")) {
                banner_picture_array = new ArrayList<>();
                try {
                    JSONArray childArray = object.getJSONArray("banner_picture_array");
                    for (int i = 0; i < childArray.length(); i++) {
                        TaeItemHeadModel headModel = new TaeItemHeadModel(childArray.getJSONObject(i));
                        banner_picture_array.add(headModel);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other exception, such as a null object, ends parsing here, and fields not yet
            // reached keep their defaults.
            e.printStackTrace();
        }
    }
}
