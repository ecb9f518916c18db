package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods found for a keyword copied to the clipboard, shown in the clipboard goods dialog.
 */
public class TBResultModel implements Serializable {
    public List<ResultItemModel> data;

    /** One goods with the texts and links of the dialog. */
    public static class ResultItemModel implements Serializable {
        public String name;
        public String picture;
        public int shop_type;
        public int is_coupon;
        public String vip_price;
        public String vip_price_writing;
        public String original_price;
        public String original_price_writing;
        public String coupon_amount_writing;
        public String purchase_btn;
        public String copy_writing;
        public String top_copy_writing;
        public String left_copy_writing;
        public String left_copy_writing_redirect_url;
        public String action_writing;
        public String action_writing_redirect_url;
        public String item_detail_redirect_url;
    }
}
