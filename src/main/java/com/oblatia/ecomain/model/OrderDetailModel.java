package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the cash-back order list (a tab or a search): its orders, whether more follow and
 * the text of the end-of-list line.
 */
public class OrderDetailModel implements Serializable {
    public List<OrderItemMode> order_list;
    public boolean has_more;
    public String default_str;
}
