/*
 * Reads one shop-window activity from a JSON object into public fields: text values such as name,
 * picture, link and time window through StringUtils.getString, and numeric flags such as link
 * type, position and timer settings through StringUtils.getInt.
 */
package com.quavolix.ecoucoin.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 橱窗model
 */
public class ShopWindowActivityModel implements Serializable {
    /** 标题 */
    public String name;
    public String picture_url;
    /** 1 全站页面  2 商品详情  3 Web Url 4品牌特卖 */
    public int link_type;
    /** 各个type对应值的意义为：1，link_value 字段所对应的url通过callsaobao（或者直接打开web ）返回app 后才进行展示2，type为跳转显示的商品对应的item_id3，type为url跳转的具体url地址*/
    public String link_value;
    public String link_param;
    public int position;
    public String start_at;
    public String end_at;
    /** 是否设置了倒计时 0:false,1: true */
    public int is_timer;
    /** 倒计时类型 1:开始时间 2:结束时间*/
    public int timer_type;
    /** 到期时间 距离现在的时间*/
    public int down_count;
    /** 主标题*/
    public String title = "";
    /** 副标题*/
    public String sub_title = "";
    /*** 跳转方式 默认0:原生宝贝详情 1: web  2:store */
    public int redirect_type;
    public int shop_type;
    public String redirect_url;
    /**
     * The reads run in a fixed order with no try/catch, so an exception from StringUtils escapes
     * the constructor and no object is produced.
     */
    public ShopWindowActivityModel(JSONObject json) {
        name = StringUtils.getString(json,"name");
        picture_url= StringUtils.getString(json,"picture_url");
        link_type= StringUtils.getInt(json,"link_type");
        link_value= StringUtils.getString(json,"link_value");
        link_param= StringUtils.getString(json,"link_param");
        position= StringUtils.getInt(json,"position");
        start_at= StringUtils.getString(json,"start_at");
        end_at= StringUtils.getString(json,"end_at");
        is_timer= StringUtils.getInt(json,"is_timer");
        timer_type= StringUtils.getInt(json,"timer_type");
        down_count= StringUtils.getInt(json,"down_count");
        // Overwrites the empty-string default from the field initializer, because initializers run
        // before the constructor body; whatever getString yields for a missing key is what
        // remains.
        title= StringUtils.getString(json,"title");
        sub_title= StringUtils.getString(json,"sub_title");
        redirect_type= StringUtils.getInt(json,"redirect_type");
        redirect_url= StringUtils.getString(json,"redirect_url");
        shop_type= StringUtils.getInt(json,"shop_type");
    }
}
