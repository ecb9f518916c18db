/*
 * Titled coupon group after payment, with a redirect URL and a list of PaySuccessCouponItemModel.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.List;

public class PaySuccessCouponModel implements Serializable {
    public String title;
    public String redirect_url;
    public List<PaySuccessCouponItemModel> items;
}
