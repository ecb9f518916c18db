package com.oblatia.ecomain.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the member's cash-back orders.
 */
public class EcoOrderListModel implements Serializable {
    public boolean has_more;
    public List<EcoOrderItemModel> list;

    /**
     * One order row. Rows from the server are orders (view type 2); the page adds an empty-state
     * row of view type 1 itself.
     */
    public static class EcoOrderItemModel implements MultiItemEntity, Serializable {
        public int itemViewType = 2;
        public String order_id;
        public String product_id;
        public String item_name;
        public String item_pict_url;
        public String order_status_str;
        public String pay_price;
        public String create_time;
        public String shop_icon;
        public String shop_name;
        public String shop_redirect_url;
        public String subsidy_price;
        public String subsidy_price_str;
        public SubsidyTip subsidy_tip;
        public List<OpButton> op_btn_list = new ArrayList<>();
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;

        @Override
        public int getItemType() {
            return itemViewType;
        }
    }

    /** The subsidy note under an order, with a link. */
    public static class SubsidyTip implements Serializable {
        public String content;
        public String link_str;
        public String redirect_url;
    }

    /**
     * An order button: op_type 5 sets a price-drop reminder, 6 cancels it, any other follows
     * redirect_url; display_type 2 is drawn red.
     */
    public static class OpButton implements Serializable {
        public String content;
        public String tip;
        public int op_type;
        public int display_type;
        public String redirect_url;
    }
}
