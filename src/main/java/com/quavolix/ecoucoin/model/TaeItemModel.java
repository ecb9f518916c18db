/*
 * Parses a page-package response: the status code and message, timing and paging fields, banner
 * link fields and the list of child items. Everything sits inside one try, so an exception partway
 * leaves the fields after it at their defaults. Each child entry is built with TaeChildItemModel
 * and then stamped with this page's brand_area_id.
 */
package com.quavolix.ecoucoin.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaeItemModel implements Serializable {

    /**
     * The -1 stays only if the constructor fails before this field is assigned.
     */
    public int code = -1;
    public String code_error_message = null;

    public int page; // 当前页数
    public String name;//页包名称
    public long brand_area_id;//页包ID,formatNum.
    public int timer_type; //倒计时类型 0：不显示，1：显示  提示:当type=1时，curr_time、start_time才有返回值
    public String start_time;//开始时间
    public String end_time;//结束时间
    public String curr_time;//当前时间
    public String layer_tab;// 页面背景
    public String pay_error_message;// 支付失败提示文字
    public String toast;//toast提示文字
    public int is_timer; // 是否返回时间,1为是
    public String brand_picture;//品牌页包头部图
    public long next_brand_area_id;//下一页包id提示:当已是最后页包时，返回值值为0
    public int has_more;//是否有下一页包，1为是，0为否,默认为0
    public int list_style;//列表模式
    public String bp_link_type;// 品牌页图片打开类型
    public String bp_link_value;// 品牌页图片跳转链接
    public String bp_redirect_type;// 品牌页图片跳转获取商品详情类型
    public int shop_type;// 活动频道
    public String top_tag;// 滚屏
    public String description;// 运营活动说明

    /**
     * Null when the response has no "items" key. When the key exists, the list is empty or partial
     * if its array is empty or fails to parse.
     */
    public List<TaeChildItemModel> items;

    public TaeItemModel(JSONObject jsonObject) {
        try {
            this.code = StringUtil.getInt(jsonObject, "code");
            this.code_error_message = StringUtil.getString(jsonObject, "message");
            this.page = jsonObject.optInt("page");
            this.name = jsonObject.optString("name");
            // Read before the items loop because each child copies this value; moving it below the
            // loop would give every child 0.
            this.brand_area_id = EcoStringUtils.getJsonLong(jsonObject, "brand_area_id");
            this.timer_type = jsonObject.optInt("timer_type");
            this.start_time = jsonObject.optString("start_time");
            this.end_time = jsonObject.optString("end_time");
            this.curr_time = jsonObject.optString("curr_time");
            this.layer_tab = jsonObject.optString("layer_tab");
            this.pay_error_message = jsonObject.optString("pay_error_message");
            this.toast = jsonObject.optString("toast");
            this.is_timer = jsonObject.optInt("is_timer");
            this.brand_picture = jsonObject.optString("brand_picture");
            this.next_brand_area_id = EcoStringUtils.getJsonLong(jsonObject, "next_brand_area_id");
            this.has_more = jsonObject.optInt("has_more");
            this.list_style = jsonObject.optInt("list_style");
            this.bp_link_type = jsonObject.optString("bp_link_type");
            this.bp_link_value = jsonObject.optString("bp_link_value");
            this.bp_redirect_type = jsonObject.optString("bp_redirect_type");
            this.shop_type = jsonObject.optInt("shop_type");
            this.top_tag = jsonObject.optString("top_tag");
            this.description = jsonObject.optString("description");
            this.toast = jsonObject.optString("toast");
            // items
            if (jsonObject.has("items")) {
                items = new ArrayList<>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TaeChildItemModel item = new TaeChildItemModel(jsonArray.getJSONObject(i));
                        // Overrides whatever brand_area_id the child parsed from its own JSON, so
                        // on a page with id 42 every item reports 42.
                        item.brand_area_id = this.brand_area_id;
                        items.add(item);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

}
