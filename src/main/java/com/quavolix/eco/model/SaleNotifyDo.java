/*
 * Notification record that can be created empty or read from a JSON object. Every field is public
 * and can be set directly.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SaleNotifyDo implements Serializable {


    /**
     * id is a long but is filled through getInt, so a parsed value never leaves the int range.
     */
    public long id;
    public int type;// 类型
    public String name;// 通知名称
    /**
     * This is read from the JSON key show_times, although the field is named show_time.
     */
    public int show_time;// 显示次数
    public int show_role;// 显示角色
    public int position;// 位置
    public String picture;// 图片
    public String highlight_picture;// 切换背景图片
    public String content;// 内容
    public int link_type;// 跳转链接类型
    public String start_at;// 开始时间
    public String end_at;// 结束时间
    public int redirect_type;// 重定向跳转类型
    public String redirect_url;// 跳转落地页

    /**
     * Leaves every field at its default (0 or null) for callers that fill the fields directly.
     */
    public SaleNotifyDo() {
    }

    public SaleNotifyDo(JSONObject pJSONObject) {
        // All reads share one try block, so if any getter throws, the fields after it keep their
        // defaults and the object is still returned.
        try {
            id = StringUtils.getInt(pJSONObject, "id");
            type = StringUtils.getInt(pJSONObject, "type");
            name = StringUtils.getString(pJSONObject, "name");
            show_time = StringUtils.getInt(pJSONObject, "show_times");
            show_role = StringUtils.getInt(pJSONObject, "show_role");
            position = StringUtils.getInt(pJSONObject, "position");
            picture = StringUtils.getString(pJSONObject, "picture");
            highlight_picture = StringUtils.getString(pJSONObject, "highlight_picture");
            content = StringUtils.getString(pJSONObject, "content");
            link_type = StringUtils.getInt(pJSONObject, "link_type");
            start_at = StringUtils.getString(pJSONObject, "start_at");
            end_at = StringUtils.getString(pJSONObject, "end_at");
            redirect_type = StringUtils.getInt(pJSONObject, "redirect_type");
            redirect_url = StringUtils.getString(pJSONObject, "redirect_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
