/*
 * Result of a payment status query: an int status and optional activity info with a tip and the
 * total amount and number of coupons sent.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class PayQueryModel implements Serializable {

    public int status;
    /**
     * Null when the response carries no activity info.
     */
    public ActInfoModel actInfo;

    public static class ActInfoModel implements Serializable {

        public int type;
        public String tip;
        public int send_coupon_total_amount;
        public int send_coupon_total_number;
    }
}
