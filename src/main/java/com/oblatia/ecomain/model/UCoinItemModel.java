package com.oblatia.ecomain.model;

import com.oblatia.app.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A U-coin brand area page (TodaySaleController.fetchItemList): the area, its timer and one page
 * of goods. code stays -1 when the response could not be read.
 */
public class UCoinItemModel implements Serializable {

    public int code = -1;//错误code
    public String code_error_message;//错误消息

    public int page;//当前页标
    public String name;//品牌名
    public long brand_area_id;//品牌id
    public int timer_type;//倒计时类型
    public int down_count;//倒计时（秒）
    public String end_time;//结束时间
    public String curr_time;//现在时间
    public String pay_error_message;//支付错误提示
    public String toast;//toast提示
    public int is_timer;//是否倒计时
    public String brand_picture;//当前品牌主图
    public long next_brand_area_id;//下一个品牌id
    public int has_more;//是否有下一页
    public int list_style;//列表样式
    public String bp_link_type;//跳转类型
    public String bp_link_value;//跳转值
    public String bp_redirect_type;//跳转二级类型
    public int shop_type;//是否商城
    public String top_tag;//商品tips
    public String description;//描述
    public List<UCoinChildItemModel> items;//商品集合

    public UCoinItemModel() {
    }

    /**
     * items stays null when the key is absent; each item takes this page's brand_area_id.
     */
    public UCoinItemModel(JSONObject object) {
        code = StringUtil.getJsonInt(object, "code");
        code_error_message = StringUtil.getJsonString(object, "message");
        page = object.optInt("page");
        name = object.optString("name");
        brand_area_id = object.optLong("brand_area_id");
        timer_type = object.optInt("timer_type");
        down_count = object.optInt("down_count");
        end_time = object.optString("end_time");
        curr_time = object.optString("curr_time");
        pay_error_message = object.optString("pay_error_message");
        toast = object.optString("toast");
        is_timer = object.optInt("is_timer");
        brand_picture = object.optString("brand_picture");
        next_brand_area_id = object.optLong("next_brand_area_id");
        has_more = object.optInt("has_more");
        list_style = object.optInt("list_style");
        bp_link_type = object.optString("bp_link_type");
        bp_link_value = object.optString("bp_link_value");
        bp_redirect_type = object.optString("bp_redirect_type");
        shop_type = object.optInt("shop_type");
        top_tag = object.optString("top_tag");
        description = object.optString("description");
        JSONArray array = object.optJSONArray("items");
        if (array != null) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                if (child != null) {
                    UCoinChildItemModel item = new UCoinChildItemModel(child);
                    item.brand_area_id = brand_area_id;
                    items.add(item);
                }
            }
        }
    }
}
