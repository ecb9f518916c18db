/*
 * Pairs the coupon block and the promoted mini-program block shown after payment; either may be
 * null.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

/**
 * 支付成功广告
 */
public class PaySuccessAdModel implements Serializable {
    public PaySuccessCouponModel coupon_users;
    public PaySuccessProgramModel mini_program;
}
