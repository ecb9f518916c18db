/*
 * Starts a payment for an order by pay type and reports the outcome through OnPayListener. The
 * WeChat path builds a PayReq from the order, sends it through the WeChat SDK and registers a
 * callback under WECHAT_PAY with PayResultManager. When handleBaseResp there delivers the
 * response, the callback writes the code into out_trade_no and calls the listener. The Alipay path
 * hands the order and listener to the IZfbPayStub obtained from ProtocolInterpreter. The
 * deprecated listener only forwards a BaseResp.
 */
package com.oblatia.framework.ui.pay;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IZfbPayStub;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付 工具
 *
 */
public class PayController {
    public static final int ALIPAY_PAY = 1;
    public static final int WECHAT_PAY = 2;

    @Deprecated
    public static final int LEGACY_PAY_TYPE_5 = 5;
    @Deprecated
    public static final int LEGACY_PAY_TYPE_6 = 6;
    @Deprecated
    public static final int LEGACY_PAY_TYPE_7 = 7;

    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    /**
     * This package name gates payByWechat through DeviceUtils.isApkInstalled.
     */
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    private String logTag = "PayController-Web";

    private static PayController instance;

    public static PayController getInstance() {
        if (instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    @Deprecated
    private OnPayResultListener payResultListener;

    private void payByWechat(Activity context, SubmitOrderModel model, final OnPayListener listener) {
        if (DeviceUtils.isApkInstalled(context, WECHAT_PACKAGE_NAME)) {
            // The order's appId is used to create the API, register the app and fill the request,
            // so all three agree.
            final IWXAPI api = WXAPIFactory.createWXAPI(context, model.appId);
            api.registerApp(model.appId);
            PayReq request = new PayReq();
            request.appId = model.appId;
            request.partnerId = model.partnerId;
            request.prepayId = model.prepayId;
            request.nonceStr = model.nonceStr;
            request.timeStamp = model.timeStamp;
            request.packageValue = model.packageValue;
            request.sign = model.weixin_sign;
            // The callback is registered only when sendReq reports success. It fires later, when
            // handleBaseResp delivers the response.
            if (api.sendReq(request)) {
                PayResultManager.getInstance().addCallback(PayController.WECHAT_PAY, new OnPayResultCallback() {
                    @Override
                    public void onPayResult(PayResult payResult) {
                        try {
                            String out_trade_no = payResult.getErrorCode();
                            if (payResult != null && !StringUtils.isNull(out_trade_no)) {
                                // The error code string is parsed to an int, so "-2" becomes -2 in
                                // out_trade_no.
                                model.out_trade_no = Integer.valueOf(out_trade_no);
                                listener.onResult(model);
                            }
                            // The callback unregisters itself so that later WeChat results do not
                            // reach this order's listener.
                            PayResultManager.getInstance().removeCallback(PayController.WECHAT_PAY, this);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // A failed send is reported twice: the listener gets out_trade_no -1, and any
                // WECHAT_PAY callbacks already registered get error code "-1".
                if (model != null && listener != null) {
                    model.out_trade_no = -1;
                    listener.onResult(model);
                }
                PayResult payResult = new PayResult();
                payResult.setErrorCode("-1");
                payResult.setErrorMsg("调用sendReq返回false");
                // 通知异常状态
                PayResultManager.getInstance().notifyCallbacks(PayController.WECHAT_PAY, payResult);

            }
        } else {
            if (model != null && listener != null) {
                // -3 lets the listener tell a missing WeChat app from a send failure (-1), while
                // the PayResult code is still "-1".
                model.out_trade_no = -3;
                listener.onResult(model);
            }

            PayResult payResult = new PayResult();
            payResult.setErrorCode("-1");
            payResult.setErrorMsg("没安装微信");

            // 通知异常状态
            PayResultManager.getInstance().notifyCallbacks(PayController.WECHAT_PAY, payResult);

        }
    }

    private void payByAlipay(Activity context, final SubmitOrderModel model, final OnPayListener listener) {

        // Nothing is registered with PayResultManager on this path; the listener goes to handleZfb
        // along with the order.
        ProtocolInterpreter.getDefault().create(IZfbPayStub.class).handleZfb(context,model,listener);
    }


    @Deprecated
    public void setPayResultListener(OnPayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    /**
     * A null model does nothing. Any payType other than ALIPAY_PAY or WECHAT_PAY, including the
     * deprecated 5, 6 and 7, is ignored without calling the listener. Exceptions from either path
     * are printed and not passed to the caller.
     */
    public void pay(Activity activity, int payType, SubmitOrderModel model, OnPayListener listener) {
        if (model != null) {
            try {
                if (payType == PayController.WECHAT_PAY) {
                    payByWechat(activity, model, listener);
                } else if (payType == PayController.ALIPAY_PAY) {
                    payByAlipay(activity, model,listener);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Deprecated
    public void onPayResult(BaseResp resp) {
        if (payResultListener != null)
            payResultListener.onPayResult(resp);
    }

}
