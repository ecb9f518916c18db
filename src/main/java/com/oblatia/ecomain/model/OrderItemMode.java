package com.oblatia.ecomain.model;

/**
 * A row of the older cash-back order list: an order as the order API sends it (the newer
 * EcoOrderItemModel's fields, view type 2), or a row the page adds: the empty state (1) or the
 * end-of-list line (100) with its text (defalutStr).
 */
public class OrderItemMode extends EcoOrderListModel.EcoOrderItemModel {
    public String defalutStr;
}
