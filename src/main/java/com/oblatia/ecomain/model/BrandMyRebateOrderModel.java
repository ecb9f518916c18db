package com.oblatia.ecomain.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of the cash-back orders of "my balance".
 */
public class BrandMyRebateOrderModel implements Serializable {
    public boolean has_more;
    public List<BrandMyOrderList> order_list;

    /**
     * One order row; itemViewType 2 is the end-of-list row the page adds itself.
     */
    public static class BrandMyOrderList implements MultiItemEntity, Serializable {
        public int itemViewType;
        public String order_no;
        public long order_time;//下单时间（毫秒）
        public int order_status;//3 已失效
        public String order_status_desc;
        public String rebate_money;
        public String goods_id;
        public String item_name;
        public String item_image;
        public boolean showBtn;
        public Map<String, Object> bi_data;

        @Override
        public int getItemType() {
            return itemViewType;
        }
    }
}
