package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * The balance deduction pop-up of the goods detail (api/user_coupon/balance_list).
 * status 1: the amounts the balance can take off; 2: the balance can't be used now (not_exchange_tip).
 */
public class DetailBalanceDeductionModel implements Serializable {
    public int status;
    public String my_cash_title;
    public String my_cash_value;
    public String not_exchange_tip;
    public List<AvailableCouponList> available_coupon_list;
    public EmptyCoupon empty_coupon;

    public static class AvailableCouponList implements Serializable {
        public String amount;
        public String amount_str;
        public String desc;
        public boolean isChecked;
    }
}
