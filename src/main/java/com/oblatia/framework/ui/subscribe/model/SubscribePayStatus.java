/*
 * Plain holder for a payment attempt's outcome; finished starts false, and nothing here sets the
 * other fields.
 */
package com.oblatia.framework.ui.subscribe.model;

/**
 * 支付状态
 *
 */
public class SubscribePayStatus {

    public boolean finished = false;
    // 请求是否成功
    public boolean isSuccess;
    // 用户是否取消了支付
    public boolean isCancel;
    // 异常时候的错误码
    public int code;
    // 异常时候的message
    public String message;
    // 支付完成成功拿到的统一对象
    public BuyResult buyResult;
}
