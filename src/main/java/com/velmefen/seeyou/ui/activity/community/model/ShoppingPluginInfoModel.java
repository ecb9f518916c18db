/*
 * Holds the settings for a shopping plugin card: style type, button, prices and coupon text. It
 * also holds fields for private-traffic jumps, such as a deep link, a youplus url and WeChat
 * follow and share data.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ShoppingPluginInfoModel implements Serializable{

    public int type; // 0无商品  1淘宝样式  2京东样式  3.该主题商品
    public int has_btn; // 是否需要展示按钮 0否   1是
    public String btn_txt;
    public String desc;
    public long e_user_id;
    public String icon;
    public int style_version; // 淘宝样式版本号 0：之前旧样式； 1：新样式
    /**
     * Prices are kept as strings, so they are shown as sent, with no number formatting in this
     * class.
     */
    public String sub_price;
    public String sub_origin_price;
    public int sub_desc_type;// 优惠卷 1有优惠卷 0没有优惠卷
    public String sub_desc; // 优惠卷信息 sub_desc_type == 1时展示信息

    //私域流量
    public String deep_link;
    public String youplus_url;

    public long youplus_id;
    public int wx_handle_type;
    public String wx_account_type;
    public String wx_account_wechat;
    public String wx_follow_url;
    public String wx_share_icon;
    public String wx_share_txt;
    public String wx_account;
    public String shop_level;
    public int youplus_style;

    public String download_ios_url;//ios 地址


}
