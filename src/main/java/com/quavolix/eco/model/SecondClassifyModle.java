/*
 * Page of second-level classify items. It holds paging fields and a list of
 * SecondClassifyItemModel entries, all public and filled in by the caller.
 */
package com.quavolix.eco.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecondClassifyModle implements Serializable {
    public boolean has_more;
    public int page;
    public int total;
    public int list_style;
    public List<SecondClassifyItemModel> item_list;

    /**
     * This is a non-static inner class, so each item holds a reference to an enclosing
     * SecondClassifyModle and cannot be created without one.
     */
    public class SecondClassifyItemModel implements Serializable{
        public long id;
        public String item_id;
        public String name;
        public String picture;
        public double original_price;
        public int redirect_type;
        public int tb_stock;
        public int promotion_type;
        public String promotion_ids;
        public double vip_price;
        public String purchase_btn;
        public String redirect_url;
        public int stock;
        public int tb_order_count;
        public int page_view; // 浏览量, the popularity tab's sort key
        public int timer_type;//计时类型
        public int down_count; // 倒计时
        public String sttag_text;//标签文本
        public int sttag_type;//标签样式
        public int is_new; // 商品角标-新品
        public int item_type;
        public int tag_icon; // 商品角标
        /**
         * The list starts empty, so a new item has a non-null list unless the field is
         * overwritten.
         */
        public List<String> promotion_text_arr = new ArrayList<>();
        public int brand_area_ordinal;
        /**
         * The start times here are longs, unlike the string start_at fields in the other models.
         */
        public long brand_area_start_at;
        public long item_ordinal;
        public long item_start_at;
        public int shop_type;
    }
}
