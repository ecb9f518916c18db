/*
 * Holds one tab's title, order status and node name. The empty constructor allows filling fields
 * one by one, and the other sets all three at once.
 */
package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * One order-status tab of "my balance".
 */
public class BrandMyBalanceTabModel implements Serializable {
    public String title;
    public int orderStatus;
    public String nodeName;

    public BrandMyBalanceTabModel() {
    }

    public BrandMyBalanceTabModel(String title, int orderStatus, String nodeName) {
        this.title = title;
        this.orderStatus = orderStatus;
        this.nodeName = nodeName;
    }
}
