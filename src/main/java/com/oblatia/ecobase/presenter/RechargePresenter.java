/*
 * Payment flow: startPayment parses the JSON parameters into a ReChargeDo and hands it to
 * PayController with the activity. PayController's result then goes to submitPayResult, which
 * reports it through the recharge model. The server's answer is only logged, and the view is never
 * updated here.
 */
package com.oblatia.ecobase.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.entitys.ReChargeDo;
import com.oblatia.ecobase.model.RechargeModel;
import com.oblatia.ecobase.model.abs.IRechargeModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.framework.ui.pay.OnPayListener;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.sdk.core.LogUtils;

/**
 * Pays an order that an RN page created (bridge_callPayment): the parameters are the order's
 * payment fields (order_sn, pay_method 1 Alipay or 2 WeChat, and that channel's order data). The
 * payment goes through the framework's PayController, and its result is reported to the server
 * for the order.
 */
public class RechargePresenter extends AbsPresenter<IBaseView> {
    private static final String TAG = "RechargePresenter";
    private final Activity activity;
    /**
     * Each presenter creates its own model, which is used only to report pay results.
     */
    private final IRechargeModel rechargeModel = new RechargeModel();

    public RechargePresenter(Activity activity, IBaseView view) {
        super(activity, view);
        this.activity = activity;
    }

    public void startPayment(Context context, String parameters) {
        ReChargeDo order;
        // Gson throws on malformed JSON. The error is logged and no payment starts.
        try {
            order = new Gson().fromJson(parameters, ReChargeDo.class);
        } catch (Exception e) {
            LogUtils.error(TAG, "startPayment: bad parameters " + parameters, e);
            return;
        }
        // Gson returns null for null or empty input, so an empty parameters string ends here
        // without paying.
        if (order == null || activity == null) {
            return;
        }
        int payMethod = order.pay_method;
        // payMethod goes both to pay and to changeSubmitOrderModel, so the order model is built
        // for the same channel that PayController uses.
        PayController.getInstance().pay(activity, payMethod, order.changeSubmitOrderModel(payMethod), new OnPayListener() {
            @Override
            public void onResult(SubmitOrderModel model) {
                // When there is no result model, nothing is reported to the server.
                if (model != null) {
                    submitPayResult(model.order_sn, model.pay_result);
                }
            }
        });
    }

    private void submitPayResult(String orderSn, String payResult) {
        // Success and failure are both only logged, with no retry and no view callback, so a
        // failed report leaves the server without this result.
        rechargeModel.submotPayResult(orderSn, payResult, new LoadCallBack<String>() {
            @Override
            public void loadSyccess(String data) {
                LogUtils.info(TAG, "submitPayResult: " + data);
            }

            @Override
            public void loadFail(int code, String msg) {
                LogUtils.info(TAG, "submitPayResult failed: " + code + " " + msg);
            }
        });
    }
}
