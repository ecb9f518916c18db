/*
 * Head data of the brand channel: a title, the shop windows in order and one order entry with its
 * picture and redirect url. Fields are private with getters only, and any of them may be null when
 * not filled.
 */
package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ShopWindowModel;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Head of the brand channel: title, shop windows and the order entry at the bottom right.
 */
public class BrandChannelMarketModel implements Serializable {
    private String title;
    private LinkedList<ShopWindowModel> shopwindow_list;
    private OrderDTO order;

    public String getTitle() {
        return title;
    }

    public LinkedList<ShopWindowModel> getShopwindow_list() {
        return shopwindow_list;
    }

    public OrderDTO getOrder() {
        return order;
    }

    /**
     * Picture and redirect url of the order entry, kept as plain strings.
     */
    public static class OrderDTO implements Serializable {
        private String pict_url;
        private String redirect_url;

        public String getPict_url() {
            return pict_url;
        }

        public String getRedirect_url() {
            return redirect_url;
        }
    }
}
