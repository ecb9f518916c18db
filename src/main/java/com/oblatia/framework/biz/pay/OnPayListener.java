package com.oblatia.framework.biz.pay;

/**
 * Hears the order that PayController handed to WeChat or Alipay; an Alipay order comes back with
 * its pay_result.
 */
public interface OnPayListener {
    void onResult(SubmitOrderModel pay);
}
