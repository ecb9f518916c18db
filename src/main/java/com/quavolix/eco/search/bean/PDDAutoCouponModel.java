package com.quavolix.eco.search.bean;

import java.io.Serializable;

/**
 * The answer to a Pinduoduo search that needs a coupon first: where to get it.
 */
public class PDDAutoCouponModel implements Serializable {
    public String redirect_url;
}
