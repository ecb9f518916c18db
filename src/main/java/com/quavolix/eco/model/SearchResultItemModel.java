package com.quavolix.eco.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Search hit filled by field name. promotion_text_arr starts empty, so it is non-null unless it is
 * overwritten with null.
 */
public class SearchResultItemModel implements Serializable {
    public double vip_price;
    public int shop_type;
    public int  page_view;
    public String  discount;
    public int item_type;
    public String item_id;
    public long   id;
    public String name;
    public String picture;
    public double original_price;
    public int redirect_type;  // 跳转类型
    public int promotion_type; // 活动类型
    public String redirect_url; // 跳转链接
    public String purchase_btn; // 按钮文案
    public List<String> promotion_text_arr = new ArrayList<>();
    public int tb_order_count;
    // How often the list showed this item since the last exposure report (kept on the client only)
    public transient int exposureTimes;
}
