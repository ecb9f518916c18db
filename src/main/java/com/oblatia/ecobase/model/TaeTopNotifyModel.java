/*
 * Holds one top-of-page notice read from a JSON object: its text, link, platform, time window,
 * shop type and redirect target. Missing keys become empty strings or zero through the opt
 * getters, and the start and end times are kept as the raw strings.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TaeTopNotifyModel implements Serializable{

    /**
     "name": 公告名称
     "content": 公告内容
     "link_type": 跳转类型
     "link_value": 跳转的页面地址或跳转的payload
     "platform": 平台
     "start_at": 开始时间
     "end_at": 结束时间
     "shop_type": 店铺类型
     "redirect_type": 跳转落地页
     "redirect_url": 落地页跳转连接
     */


    public String name;
    public String content;
    public int link_type;
    public String link_value;
    public String platform;
    public String start_at;
    public String end_at;
    public int shop_type;
    public int redirect_type;
    public String redirect_url;

    /**
     * A null json throws on the first opt call. The catch prints the trace and swallows it,
     * leaving every field at its default: null strings and zero ints.
     */
    public TaeTopNotifyModel(JSONObject json) {
        try {
            name = json.optString("name");
            content = json.optString("content");
            link_type = json.optInt("link_type");
            link_value = json.optString("link_value");
            platform = json.optString("platform");
            start_at = json.optString("start_at");
            end_at = json.optString("end_at");
            shop_type = json.optInt("shop_type");
            redirect_type = json.optInt("redirect_type");
            redirect_url = json.optString("redirect_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
