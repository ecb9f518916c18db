/*
 * Parses one operational notice slot from JSON: its type, placement, picture, link and redirect
 * fields, platform and version bounds, schedule, and an optional list of strings. Scalar fields
 * use opt reads, so missing keys give empty strings or zero. Everything sits in one try, so an
 * exception partway keeps only the values set before it.
 */
package com.quavolix.ecoucoin.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleNotifyModel implements Serializable {

    public long id; // 自增ID
    public int type; // 1:图片(需要有链接地址)  2：卡片（需要有链接地址，卡片标题单独字段）
    public String name; // 运营位名称
    public int show_time;//显示次数
    public int position;// 楼层
    public String picture;//图片地址
    public String content;//描述
    public int link_type;//app链接类型 1:App内部链接,2app内跳转到h5页面
    public String link_value;//链接参数
    public String platform; //平台：如：Android，iOS等
    public String min_version;//最低支持版本
    public String max_version;//最高支持版本 0:不限制
    public String start_at;//上架时间
    public String end_at;//下架时间:0表示没有下架时间,资源只上架不下架
    public int shop_type;//频道
    public int redirect_type;//跳转类型 1 组件、2 h5、3 高频素材、4 分类商品列表、5 品牌页
    public String redirect_url;//跳转地址
    public List<String> list;
    /**
     * Leaves every field at its Java default, with list null.
     */
    public TodaySaleNotifyModel() {
    }

    public TodaySaleNotifyModel(JSONObject jsonObject) {
        try {
            // id goes through EcoStringUtils.getJsonLong, unlike the opt reads below.
            id = EcoStringUtils.getJsonLong(jsonObject, "id");
            type = jsonObject.optInt("type");
            name = jsonObject.optString("name");
            // The JSON key is "show_times" while the field is show_time; renaming either side
            // breaks the mapping.
            show_time = jsonObject.optInt("show_times");
            position = jsonObject.optInt("position");
            picture = jsonObject.optString("picture");
            content = jsonObject.optString("content");
            link_type = jsonObject.optInt("link_type");
            link_value = jsonObject.optString("link_value");
            platform = jsonObject.optString("platform");
            min_version = jsonObject.optString("min_version");
            max_version = jsonObject.optString("max_version");
            start_at = jsonObject.optString("start_at");
            end_at = jsonObject.optString("end_at");
            shop_type = jsonObject.optInt("shop_type");
            redirect_type = jsonObject.optInt("redirect_type");
            redirect_url = jsonObject.optString("redirect_url");
            // list
            if (jsonObject.has("list")) {
                list = new ArrayList<>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries are added in array order without filtering, so empty strings are
                        // kept.
                        String value = jsonArray.getString(i);
                        list.add(value);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
