package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One channel (tab) of the cash-back page, read from the stored "order_list_config": its name and
 * the protocol that opens it.
 */
public class MyOrderModel implements Serializable {
    public String name;
    public String redirect_url;

    /**
     * The page's own channel, used when the config names none: the rebate orders, under the name
     * that EcoBrandMyBalanceFragment takes as its default navigation name.
     */
    public void changeDefaultData() {
        name = "淘宝订单";
        redirect_url = "";
    }

    /** The stored config: {"channel_list": [...]}. */
    public static class MyOrderListModel implements Serializable {
        public List<MyOrderModel> channel_list;
    }
}
