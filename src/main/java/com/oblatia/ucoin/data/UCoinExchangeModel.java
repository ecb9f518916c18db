/*
 * Describes one coin exchange entry, a prize with its status, coupon, validity and links, filled
 * field by field from a JSON object.
 */
package com.oblatia.ucoin.data;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 幼币交换model
 */
public class UCoinExchangeModel {
    public int id;
    public int type;// 1：实物商品 2：虚拟商品
    public int status;// 状态 0：等待中 1：已中奖 2：未中奖
    public String time;
    public String name;// 奖品名称
    public String images;// 图片
    public int pid;
    public int aid;
    public String coupon;// 优惠券
    public String validity;// 有效期
    public int star;// 等级
    public String content;// 中奖者名单
    public String url;
    public String detailUrl;// 详情链接

    /**
     * Leaves every field at its Java default, for callers that fill the fields themselves.
     */
    public UCoinExchangeModel(){

    }

    /**
     * Each field is read by key through the StringUtils helpers, so what a missing key yields
     * depends on them. detailUrl comes from the snake_case key detail_url, while every other field
     * shares its name with its key.
     */
    public UCoinExchangeModel(JSONObject object){
        id = StringUtils.getJsonInt(object,"id");
        type = StringUtils.getJsonInt(object,"type");
        status = StringUtils.getJsonInt(object,"status");
        time = StringUtils.getJsonString(object,"time");
        name = StringUtils.getJsonString(object,"name");
        images = StringUtils.getJsonString(object,"images");
        pid = StringUtils.getJsonInt(object,"pid");
        aid = StringUtils.getJsonInt(object,"aid");
        coupon = StringUtils.getJsonString(object,"coupon");
        validity = StringUtils.getJsonString(object,"validity");
        star = StringUtils.getJsonInt(object,"star");
        content = StringUtils.getJsonString(object,"content");
        url = StringUtils.getJsonString(object,"url");
        url = StringUtils.getJsonString(object,"url");
        detailUrl = StringUtils.getJsonString(object,"detail_url");
    }
}
