/*
 * Reads one top-of-page notice from a JSON object into public fields for its text, link, platform,
 * time window, shop type and redirect target.
 */
package com.quavolix.ecoucoin.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * ETB 今日购买 顶部通知
 */
public class TaeTopNotifyModel implements Serializable {
    public String name;
    public String content;
    /** 1 全站页面  2 商品详情  3 Web Url */
    public int link_type;
    /** 各个type对应值的意义为：1，link_value 字段所对应的url通过callsaobao 返回app 后才进行展示2，type为跳转显示的商品对应的item_id3，type为url跳转的具体url地址*/
    public String link_value;
    public String platform;
    public String start_at;
    public String end_at;
    /** 是否淘宝拿货 */
    public int shop_type;
    public int redirect_type;
    public String redirect_url;

    public TaeTopNotifyModel(JSONObject json) {
        // One try covers every read, so an exception stops at that field; it and all later fields
        // keep their defaults, null for strings and 0 for ints, and the object is still built.
        try {
            name= StringUtils.getString(json,"name");
            content= StringUtils.getString(json,"content");
            link_type= StringUtils.getInt(json,"link_type");
            link_value= StringUtils.getString(json,"link_value");
            platform= StringUtils.getString(json,"platform");
            start_at= StringUtils.getString(json,"start_at");
            end_at= StringUtils.getString(json,"end_at");
            shop_type= StringUtils.getInt(json,"shop_type");
            redirect_type= StringUtils.getInt(json,"redirect_type");
            redirect_url= StringUtils.getString(json,"redirect_url");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
