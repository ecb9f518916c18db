/*
 * Describes one page of home-feed entries: the page number, whether more pages follow, the text
 * shown at the end, and the entries themselves. Each ItemModel carries one of three payloads: a
 * published item, a list of market entries or a live entry. It maps its numeric type to a
 * view-holder type code so one multi-type list can show all three.
 */
package com.oblatia.eco_youpin.model;

import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;

import java.io.Serializable;
import java.util.List;

public class HomeItemsModel implements Serializable {

    public int page;
    public boolean has_more;
    public String no_more_str;
    public List<ItemModel> data_list;

    public static class ItemModel implements BaseYpViewHolder.MutiItemModel,Serializable {

        public int type;
        public HomePublishModel item;
        public List<ItemMarketModel> market_list;
        public LiveMarketModel live;
        public boolean showBiData;

        /**
         * Type 2 maps to 3004 and type 3 maps to 3005. Every other value, including 0 when the
         * field is absent, falls through to 3006.
         */
        @Override
        public int getItemType() {
            if(type==2){
                return 3004;
            }else if(type==3){
                return 3005;
            }
            return 3006;
        }

        public static class HomePublishModel implements Serializable {

            public long pub_item_id;
            public String title;
            public String pict_url;
            public String redirect_url;
            public String recomm_reason;
            public int final_price;
            public int reserve_price;
            public List<String> promotion_tag;

            /**
             * final_price_str and more_unit_prices are kept alongside the integer prices, and this
             * class does no conversion between them.
             */
            public String final_price_str;
            public boolean more_unit_prices;
        }

        public static class ItemMarketModel implements Serializable {

            public int type;
            public long resource_child_id;
            public long id;
            public String pict_url;
            public boolean coupon_recivied_status;
            public String coupon_recivied_pict_url;
            public long module_id;
            public long module_resource_id;
            public String redirect_url;
        }

        public static class LiveMarketModel implements Serializable {

            public String pict_url;
            public String redirect_url;
            public String start_at;
            public int status;
            public String title;
        }
    }
}
