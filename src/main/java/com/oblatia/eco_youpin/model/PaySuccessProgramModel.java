/*
 * Image URL and redirect URL of the promoted mini-program shown after payment.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

/**
 * 支付成功推广小程序广告
 */
public class PaySuccessProgramModel implements Serializable {
    public String image_url;
    public String redirect_url;
}
