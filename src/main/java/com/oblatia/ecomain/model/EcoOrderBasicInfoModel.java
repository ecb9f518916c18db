package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The head of the cash-back order page: the subsidy the member has earned (text and where a tap
 * on it leads) and which order tab opens first (order_type 10: the second tab).
 */
public class EcoOrderBasicInfoModel implements Serializable {
    public String subsidy_price_str;
    public String subsidy_redirect_url;
    public int order_type;
}
