package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * What the next order-list request asks for.
 */
public class OrderListHttpParams implements Serializable {
    public int type;
    public int page;
    public boolean isRefresh;
    public boolean showLoading;
}
