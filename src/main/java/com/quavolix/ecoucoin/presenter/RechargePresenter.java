/*
 * Drives a recharge payment from order to result. requestRecharge sends the order parameters
 * through the model, parses the reply into a ReChargeDo and hands it to PayController for Alipay
 * (type 1) or WeChat (type 2). When the pay SDK answers, submitPayment reports the order number
 * and raw result back to the model. The optional React Native Callback then receives a JSON string
 * made by buildResultJson. The Gson and model created in the constructor are shared by every
 * request.
 */
package com.quavolix.ecoucoin.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.ecoucoin.entitys.PayResultDo;
import com.quavolix.ecoucoin.entitys.ReChargeDo;
import com.quavolix.ecoucoin.model.RechargeModel;
import com.quavolix.ecoucoin.model.abs.IRechargeModel;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.framework.ui.pay.OnPayListener;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RechargePresenter extends AbsPresenter {

    String tag = getClass().getSimpleName();


    IRechargeModel rechargeModel;
    Gson gson;
    IWXAPI wxApi;

    /**
     * Creates the Gson and model that all later calls reuse, and a WeChat API handle for the app
     * id held by BeanManager.
     */
    public RechargePresenter(Activity activity, IBaseView view) {
        super(activity, view);
        gson = new Gson();
        rechargeModel = new RechargeModel();
        wxApi = WXAPIFactory.createWXAPI(getContext(), BeanManager.getInstance().getWeChatAppId(), false);
    }

    /**
     * Every value is fixed except pay_method. No callback is passed, so the outcome only reaches
     * the log and the pay SDK. TreeMap iterates the keys in alphabetical order.
     */
    public void submitRecharge(int payMethod) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("coin_amount", "10");//消磨币面值
        params.put("coin_rate", "10");//消磨币比例
        params.put("denomination_price", "5");//面值
        params.put("order_amount", "4");//支付金额
        params.put("pay_method", "" + payMethod);//支付方式 微信 2 支付宝1
        params.put("recharge_phone", "13800000000");//充值手机号
        params.put("sku_id", "20750");//套餐编号

        requestRecharge(payMethod, params, null);
    }

    /**
     * callback may be null, and every path checks it before invoking. On failure it gets the
     * server message with status false.
     */
    public void requestRecharge(int payType, Map<String, String> params, final Callback callback) {
        rechargeModel.loadRechargeByParams(params, new LoadCallBack<String>() {
            @Override
            public void loadSyccess(String data) {
                handleResponse(data);
            }

            @Override
            public void loadFail(int code, String msg) {
                Log.i(tag, "loadFail: code = " + code + "  msg = " + msg);
                if (callback != null) {
                    callback.invoke(buildResultJson(msg, false));
                }
            }

            // If Gson throws, the callback gets status false and no payment starts. Type 1 goes to
            // Alipay and 2 to WeChat. Any other type, such as 0, is reported as a success without
            // calling a pay SDK.
            private void handleResponse(String data) {
                ReChargeDo rcd = null;
                try {
                    rcd = gson.fromJson(data, ReChargeDo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.invoke(buildResultJson("支付失败", false));
                    }
                    return;
                }
                Log.i(tag, "loadSyccess: data = " + data);
                if (payType == 1) { //支付宝
                    payByAlipay(rcd, callback);
                } else if (payType == 2) { //微信
                    payByWechat(rcd, callback);
                } else {
                    if (callback != null) {
                        callback.invoke(buildResultJson("柚币支付成功!", true));
                    }
                }
            }
        });
    }

    /**
     * The reply or failure is only logged; callback is not invoked.
     */
    public void queryRecharge(String orderId, final Callback callback) {
        rechargeModel.loadRecharge(orderId, new LoadCallBack<String>() {
            @Override
            public void loadSyccess(String data) {
                logResponse(data);
            }

            @Override
            public void loadFail(int code, String msg) {
                Log.i(tag, "loadFail: code = " + code + "  msg = " + msg);
            }

            private void logResponse(String data) {
                Log.i(tag, "loadSyccess: data = " + data);
            }
        });
    }

    /**
     * Called after each SDK payment. Its reply is only logged, so a failure here does not change
     * what the caller's callback receives.
     */
    public void submitPayment(String orderSn, String result) {
        rechargeModel.loadRechargeByPhone(orderSn, result, new LoadCallBack<String>() {
            @Override
            public void loadSyccess(String data) {
                logResponse(data);
            }

            @Override
            public void loadFail(int code, String msg) {
                Log.i(tag, "loadFail: code = " + code + "  msg = " + msg);
            }

            private void logResponse(String data) {
                Log.i(tag, "loadSyccess: data = " + data);
            }
        });
    }

    private void payByType(int payType, ReChargeDo rcd) {
        Log.i(tag, "loadSyccess: data = " + rcd);
        if (payType == 1) { //支付宝
            payByAlipay(rcd, null);
        } else if (payType == 2) { //微信
            payByWechat(rcd, null);
        }
    }

    /**
     * getContext() must return an Activity, or the cast throws ClassCastException. In onResult,
     * the raw result is reported through submitPayment before the callback is answered.
     */
    private void payByAlipay(ReChargeDo rcd, final Callback callback) {
        SubmitOrderModel model = rcd.changeSubmitOrderModel(1);
        Activity context = (Activity) getContext();
        PayController.getInstance().pay(context, 1, model, new OnPayListener() {
            @Override
            public void onResult(SubmitOrderModel model) {
                submitPayment(model.order_sn, model.pay_result);
                if (callback != null) {
                    PayResultDo prd = new PayResultDo(model.pay_result);
                    if (prd != null) {
                        // Only resultStatus "9000" counts as success. Either way the message is
                        // the result's memo.
                        if (!TextUtils.isEmpty(prd.resultStatus) && prd.resultStatus.equals("9000")) {
                            callback.invoke(buildResultJson(prd.memo, true));
                        } else {
                            callback.invoke(buildResultJson(prd.memo, false));
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as payByAlipay on channel 2. Success is read from out_trade_no, and the messages
     * are fixed strings.
     */
    private void payByWechat(ReChargeDo rcd, final Callback callback) {
        SubmitOrderModel model = rcd.changeSubmitOrderModel(2);
        Activity context = (Activity) getContext();
        PayController.getInstance().pay(context, 2, model, new OnPayListener() {
            @Override
            public void onResult(SubmitOrderModel model) {
                submitPayment(model.order_sn, model.pay_result);
                if (callback != null) {
                    // WeChat's result code comes in out_trade_no; only 0 counts as success.
                    if (model.out_trade_no == 0) {
                        callback.invoke(buildResultJson("支付成功", true));
                    } else {
                        callback.invoke(buildResultJson("支付失败", false));
                    }
                }
            }
        });
    }

    public String orderInfo = "partner=\"YOUR_PARTNER_ID\"&seller_id=\"seller@shop.example\"&out_trade_no=\"1-PD-cf426c6188000000\"&subject=\"测试商品\"&body=\"测试商品秒杀\"&total_fee=\"0.01\"&notify_url=\"http://dev.pay-center.example/alipayNotify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"&sign=\"YOUR_SIGNATURE\"&sign_type=\"RSA\"";

    /**
     * For example, ("支付成功", true) gives {"status":true,"msg":"支付成功"}. With org.json, a null msg
     * leaves the msg key out.
     */
    public String buildResultJson(String msg, boolean status) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("msg", msg);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Used only if JSONObject throws. Here status is the string "false", not a boolean.
            return "{\"status\":\"false\",\"msg\":\"支付失败!\"}";
        }
    }

}
