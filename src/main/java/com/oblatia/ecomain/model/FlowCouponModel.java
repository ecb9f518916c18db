package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The floating coupon of the sale home: amount, count-down and where a tap leads.
 */
public class FlowCouponModel implements Serializable {
    public int coupon_id;
    public String coupon_amount;
    //1：金额单位为元
    public int coupon_amount_unit;
    //倒计时，秒
    public int countdown;
    public String countdown_str;
    //展示时长，秒
    public int show_time;
    public String redirect_url;
    public Map<String, Object> bi_data;

    @Override
    public String toString() {
        return "FlowCouponModel{coupon_id=" + coupon_id + ", coupon_amount=" + coupon_amount
                + ", countdown=" + countdown + ", show_time=" + show_time + ", redirect_url=" + redirect_url + "}";
    }
}
