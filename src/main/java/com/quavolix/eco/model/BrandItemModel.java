/*
 * A serializable brand activity item filled from a JSON object, including up to three featured
 * products (left, top right, bottom right) with their ids, pictures and prices. Scalar fields are
 * read one by one through StringUtils; the tag and tag_icons string arrays are each copied in
 * their own try block. isShowShangxin and shangxinName are not read from the JSON; BrandModel sets
 * them after construction, and isSession and exposureTimes are left for other code to set.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandItemModel implements Serializable {

    public boolean isShowShangxin; // 是否要显示商馨
    /**
     * Starts empty rather than null, so an item that BrandModel never marks can still be shown
     * without a null check.
     */
    public String shangxinName = ""; // 显示在商馨区域的名字
    public int id;
    public int activity_id;// 活动ID
    public String name;// 活动的名字
    public String description;// 活动的描述
    public String logo;// banner图
    public int low_discount; // 最低折扣
    public int is_coin;
    public String one_item_pic;
    public int left_item_id; // 左边商品ID
    public String left_item_pic; // 左边商品图片
    public double left_item_price;// 左边商品的价格
    public int rt_item_id;// 右上角商品ID
    public String rt_item_pic;// 右上角商品的图片
    public double rt_item_price;// 右上角商品的价格
    public int rb_item_id;// 右下角商品ID
    public String rb_item_pic;// 右下角商品的图片
    public double rb_item_price;// 右下角商品的价格
    public String end_at;// 到期时间
    public String platform;// 所属平台
    public String min_version;// 最低版本号
    public int order_count;// 销量
    public List<String> tag;// 标签组
    public List<String> tag_icons;// 标签icon组
    public String tag_ids;// 标签id
    public int area_style;
    public String remain_time;// 剩余时间
    public int brand_area_id;
    public String left_item_tag;// 左边商品标签
    public String popularity;
    public String custom_tag;// 自定义标签
    public boolean isSession;
    /**
     * Never set by the constructor, so it starts at 0.
     */
    public int exposureTimes; // 曝光次数

    /**
     * Unlike the list parsing below, these reads are not wrapped in a try block, so any exception
     * thrown here leaves the constructor.
     */
    public BrandItemModel(JSONObject json) {
        id = StringUtils.getInt(json, "id");
        activity_id = StringUtils.getInt(json, "activity_id");
        name = StringUtils.getString(json, "name");
        description = StringUtils.getString(json, "description");
        // The logo comes from the JSON key "picture", not from "logo".
        logo = StringUtils.getString(json, "picture");
        low_discount = StringUtils.getInt(json, "low_discount");
        is_coin = StringUtils.getInt(json, "is_coin");
        one_item_pic = StringUtils.getString(json, "one_item_pic");
        left_item_id = StringUtils.getInt(json, "left_item_id");
        left_item_pic = StringUtils.getString(json, "left_item_pic");
        left_item_price = StringUtils.getDouble(json, "left_item_price");
        rt_item_id = StringUtils.getInt(json, "rt_item_id");
        rt_item_pic = StringUtils.getString(json, "rt_item_pic");
        rt_item_price = StringUtils.getDouble(json, "rt_item_price");
        rb_item_id = StringUtils.getInt(json, "rb_item_id");
        rb_item_pic = StringUtils.getString(json, "rb_item_pic");
        rb_item_price = StringUtils.getDouble(json, "rb_item_price");
        end_at = StringUtils.getString(json, "end_at");
        platform = StringUtils.getString(json, "platform");
        min_version = StringUtils.getString(json, "min_version");
        order_count = StringUtils.getInt(json, "order_count");
        tag_ids = StringUtils.getString(json, "tag_ids");
        area_style = StringUtils.getInt(json, "area_style");
        remain_time = StringUtils.getString(json, "remain_time");
        brand_area_id = StringUtils.getInt(json, "brand_area_id");
        left_item_tag = StringUtils.getString(json, "left_item_tag");
        popularity = StringUtils.getString(json, "popularity");
        custom_tag = StringUtils.getString(json, "custom_tag");
        // Both lists are created before parsing, so they are never null, even when the arrays are
        // missing or fail to parse.
        tag = new ArrayList<>();
        tag_icons = new ArrayList<>();
        // The two arrays are parsed in separate try blocks so that a bad "tag" array does not stop
        // "tag_icons" from loading.
        try {
            JSONArray jsonTag = StringUtils.getJSONArray(json, "tag");
            if (jsonTag != null) {
                for (int i = 0; i < jsonTag.length(); i++) {
                    // If an element fails partway through, the strings added before it are kept;
                    // e.g. a failure on the third element leaves two tags.
                    String item = jsonTag.getString(i);
                    tag.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The two lists are filled independently, and nothing checks that tag and tag_icons
            // have the same length.
            JSONArray jsonTag_icons = StringUtils.getJSONArray(json, "tag_icons");
            if (jsonTag_icons != null) {
                for (int i = 0; i < jsonTag_icons.length(); i++) {
                    String item = jsonTag_icons.getString(i);
                    tag_icons.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
