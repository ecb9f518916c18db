/*
 * Serializable record for one item in a brand listing. Its fields are grouped by the kind of
 * listing that fills them (regular, lottery and countdown entries), alongside shared fields for
 * picture, style and redirect data.
 */
package com.oblatia.brand.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :) 商品详情
 */

public class BrandItemModel implements Serializable {

    public String picture;                // 主图
    public int style_type;                // 专场样式
    public String item_id;                // 商品的id
    public int redirect_type;            // 跳转方式
    public String redirect_url;         //跳转路径
    public int item_shop_type;            //商品类型
    public String promotion_image;

    //普通专场
    public String name;
    public int shop_type;
    public double original_price;
    /**
     * Kept as a String while original_price is a double; BrandViewHolderThree converts it into the
     * displayed price text.
     */
    public String vip_price;
    public String discount;
    /**
     * Starts as an empty list, so a model built through this constructor does not hold null here.
     */
    public List<String> promotion_text_arr = new ArrayList<>();
    public String sttag_text;
    public int promotion_type;    // 促销类型
    public int sttag_type;
    public boolean isHasZhuanxiangTag = false;
    public int timer_type;

    //抽签专场
    public int brand_id;
    public int activity_id;
    public String main_title;
    public String sub_title;
    public String item_text;

    //倒计时专场
    public String start_at;                // 开始时间
    public String end_at;                // 结束时间
    public String created_at;                // 创建时间
    public String purchase_btn;
    public String item_count_msg;                // msg提示
    public String brand_area_name;
    public boolean isSession;
    public int down_count;
    public int brand_area_id;
    public int redirect_brand_area_id;
    public int exposureTimes; //商品曝光次数

    public int id;
}
