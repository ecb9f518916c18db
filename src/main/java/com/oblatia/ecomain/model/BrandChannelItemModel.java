/*
 * One page of a brand channel tab: paging state, a footer text and rows in display order. Each row
 * has a type and two payloads, goods details or shop-window details. Callers read the type first
 * and then the matching getter. All state is private with getters only, except the public
 * bi_item_data map.
 */
package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ShopWindowModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of a brand channel tab: goods and shop windows, paging and the footer text.
 */
public class BrandChannelItemModel implements Serializable {
    /**
     * True when another page can be requested. page holds the number of the page this object
     * carries.
     */
    private boolean has_more;
    private int page;
    private String footer_tip;
    /**
     * Never assigned in this class, so it stays null when the data did not fill it. Callers should
     * check for null before looping.
     */
    private List<ItemList> item_list;

    public boolean isHas_more() {
        return has_more;
    }

    public int getPage() {
        return page;
    }

    public String getFooter_tip() {
        return footer_tip;
    }

    public List<ItemList> getItem_list() {
        return item_list;
    }

    /**
     * One row: type 3 is a shop window (shopwindow_info), any other type a goods item (item_info).
     */
    public static class ItemList implements Serializable {
        /**
         * Read this before either payload getter, since it decides which payload belongs to the
         * row.
         */
        private int type;
        private ItemInfo item_info;
        private ShopWindowModel shopwindow_info;

        public int getType() {
            return type;
        }

        public ItemInfo getItem_info() {
            return item_info;
        }

        public ShopWindowModel getShopwindow_info() {
            return shopwindow_info;
        }

        public static class ItemInfo implements Serializable {
            private String item_id;
            private String name;
            private String brand_area_id;
            private String redirect_url;
            private String name_tag_pict_url;
            private String pict_url;
            private String brand_image;
            /**
             * Each price comes as two separate strings, a plain one and a _str one. Neither is
             * derived from the other here.
             */
            private String original_price;
            private String original_price_str;
            private String vip_price;
            private String vip_price_str;
            private ChannelBrandItemBean.Style one_style;
            /**
             * bi_data is reached through getBi_data, while bi_item_data is a public field with no
             * getter.
             */
            private Map<String, Object> bi_data;
            public Map<String, Object> bi_item_data;

            public String getItem_id() {
                return item_id;
            }

            public String getName() {
                return name;
            }

            public String getBrand_area_id() {
                return brand_area_id;
            }

            public String getRedirect_url() {
                return redirect_url;
            }

            public String getName_tag_pict_url() {
                return name_tag_pict_url;
            }

            public String getPict_url() {
                return pict_url;
            }

            public String getBrand_image() {
                return brand_image;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public String getOriginal_price_str() {
                return original_price_str;
            }

            public String getVip_price() {
                return vip_price;
            }

            public String getVip_price_str() {
                return vip_price_str;
            }

            /** tag style; its promotion_tag_list holds the promotion tags */
            public ChannelBrandItemBean.Style getOne_style() {
                return one_style;
            }

            public Map<String, Object> getBi_data() {
                return bi_data;
            }
        }
    }
}
