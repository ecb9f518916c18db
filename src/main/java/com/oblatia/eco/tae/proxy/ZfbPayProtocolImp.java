/*
 * Pays a SubmitOrderModel through the Alipay SDK on a new background thread, taking either the H5
 * path with the model's html or the app path with order_info, and reports through OnPayListener.
 * The outcome is written into the model itself. out_trade_no becomes 0 when the result text
 * contains 8000 or 9000, -2 on the app path when it contains 6001, and -1 otherwise, while
 * pay_result holds the raw result. The listener is called on that background thread.
 */
package com.oblatia.eco.tae.proxy;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.m.s.a;
import com.alipay.sdk.util.H5PayResultModel;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.pay.OnPayListener;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

@Protocol("ZfbPayProtocol")
public class ZfbPayProtocolImp {

    public void handleZfb(final Activity mContext, final SubmitOrderModel submitOrderModel, final OnPayListener onCallBackListener) {
        // 未安装支付宝且有html，或没有order_info时，走H5支付
        if (!DeviceUtils.isPackageInstalled(mContext, "com.eg.android.AlipayGphone") && !TextUtils.isEmpty(submitOrderModel.html) || StringUtils.isNullOrEmpty(submitOrderModel.order_info)) {
            // html can be empty here only when order_info is also empty; the listener then gets
            // null and no thread starts.
            if (StringUtils.isNullOrEmpty(submitOrderModel.html)) {
                if (StringUtils.isNullOrEmpty(submitOrderModel.html) && onCallBackListener != null) {
                    onCallBackListener.onResult(null);
                }
                return;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(mContext);
                    a aWeb = new a(mContext, submitOrderModel.html, "payInterceptorWithUrl");
                    // h5Pay blocks until the SDK returns, which is why it runs on its own thread.
                    H5PayResultModel result = alipay.h5Pay(aWeb, submitOrderModel.html, false);
                    if (result != null) {
                        if (onCallBackListener != null) {
                            // The result code is turned into text so the same contains checks as
                            // the app path apply.
                            String resultString = "" + result.getResultCode();
                            if (resultString.contains("8000") || resultString.contains("9000")) {
                                submitOrderModel.out_trade_no = 0;
                                submitOrderModel.pay_result = resultString;
                                onCallBackListener.onResult(submitOrderModel);
                            } else {
                                submitOrderModel.out_trade_no = -1;
                                submitOrderModel.pay_result = resultString;
                                onCallBackListener.onResult(submitOrderModel);
                            }
                        }
                    } else {
                        submitOrderModel.out_trade_no = -1; // 结果为空，支付失败
                        if (onCallBackListener != null) {
                            onCallBackListener.onResult(submitOrderModel);
                        }
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // pay blocks and returns the result as text, which is searched for status
                    // codes rather than parsed.
                    String result = new PayTask(mContext).pay(submitOrderModel.order_info, false);
                    if (result != null) {
                        if (onCallBackListener != null) {
                            if (result.contains("8000") || result.contains("9000")) {
                                submitOrderModel.out_trade_no = 0;
                                submitOrderModel.pay_result = result;
                                onCallBackListener.onResult(submitOrderModel);
                            } else {
                                // Only the app path tells 6001 apart, giving -2; the H5 path maps
                                // it to -1.
                                if (result.contains("6001")) {
                                    submitOrderModel.out_trade_no = -2;
                                } else {
                                    submitOrderModel.out_trade_no = -1;
                                }
                                submitOrderModel.pay_result = result;
                                onCallBackListener.onResult(submitOrderModel);
                            }

                        }
                    } else {
                        submitOrderModel.out_trade_no = -1; // 结果为空，支付失败
                        if (onCallBackListener != null) {
                            onCallBackListener.onResult(submitOrderModel);
                        }
                    }
                }
            }).start();
        }
    }

}
