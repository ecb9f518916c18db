/*
 * The brand channel's flash-sale block: pictures for the whole block, a countdown, the goods list
 * and a list of scrolling entries. Each nested type maps one object of the data. Fields are
 * private with getters. The only setters are the two picture urls of each goods item, so callers
 * can change those after the data is built.
 */
package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Flash-sale block of the brand channel: its pictures, countdown, goods and the scrolling buyer
 * tips.
 */
public class BrandFlashSaleModel implements Serializable {
    private ConfigDTO config;
    private CountdownDTO countdown;
    private List<ItemListModel> item_list;
    private List<ScrollListDTO> scroll_list;

    public ConfigDTO getConfig() {
        return config;
    }

    public CountdownDTO getCountdown() {
        return countdown;
    }

    public List<ItemListModel> getItem_list() {
        return item_list;
    }

    public List<ScrollListDTO> getScroll_list() {
        return scroll_list;
    }

    /**
     * Block-wide picture urls. The item background and label urls here have fields of the same
     * names in ItemListModel.
     */
    public static class ConfigDTO implements Serializable {
        private String navigate_background_pict_url;
        private String module_background_pict_url;
        private String item_background_pict_url;
        private String item_label_pict_url;

        public String getNavigate_background_pict_url() {
            return navigate_background_pict_url;
        }

        public String getModule_background_pict_url() {
            return module_background_pict_url;
        }

        public String getItem_background_pict_url() {
            return item_background_pict_url;
        }

        public String getItem_label_pict_url() {
            return item_label_pict_url;
        }
    }

    /**
     * str is the text shown with the countdown. Because timestamp counts seconds left, not a point
     * in time, 3600 means the sale ends one hour after the data was received.
     */
    public static class CountdownDTO implements Serializable {
        private String str;
        /** seconds left */
        private long timestamp;

        public String getStr() {
            return str;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * One flash-sale goods item; status 1, 2 or 3 picks the button style.
     */
    public static class ItemListModel implements Serializable {
        private String goods_id;
        private String name;
        private String pict_url;
        private String redirect_url;
        private String final_price;
        private String final_price_str;
        private String btn_str;
        /**
         * Only 1, 2 and 3 are documented. Other values have no meaning given here.
         */
        private int status;
        private String status_info;
        private String item_background_pict_url;
        private String item_label_pict_url;
        /**
         * Both maps are public with no getters and are read directly as fields.
         */
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getPict_url() {
            return pict_url;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public String getFinal_price() {
            return final_price;
        }

        public String getFinal_price_str() {
            return final_price_str;
        }

        public String getBtn_str() {
            return btn_str;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusInfo() {
            return status_info;
        }

        public String getItem_background_pict_url() {
            return item_background_pict_url;
        }

        /**
         * One of the two mutable fields of the whole model. A caller can overwrite an item's
         * background picture here and its label picture in setItem_label_pict_url.
         */
        public void setItem_background_pict_url(String item_background_pict_url) {
            this.item_background_pict_url = item_background_pict_url;
        }

        public String getItem_label_pict_url() {
            return item_label_pict_url;
        }

        public void setItem_label_pict_url(String item_label_pict_url) {
            this.item_label_pict_url = item_label_pict_url;
        }
    }

    /**
     * One scrolling entry: a name, a picture url and a suffix string.
     */
    public static class ScrollListDTO implements Serializable {
        private String name;
        private String pict_url;
        private String suffix;

        public String getName() {
            return name;
        }

        public String getPict_url() {
            return pict_url;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
