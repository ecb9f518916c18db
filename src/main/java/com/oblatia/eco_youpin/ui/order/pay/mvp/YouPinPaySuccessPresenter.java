/*
 * Turns the two responses into view calls. A non-null market model goes to updateMarket, while a
 * null model or a failed request hides the shop window through updateMarketFaild. For ad data, the
 * coupon dialog takes precedence whenever coupon_users and its items are both non-null. Otherwise
 * mini_program is shown if present. A failed ad request shows nothing.
 */
package com.oblatia.eco_youpin.ui.order.pay.mvp;

import android.app.Activity;

import com.google.gson.Gson;
import com.oblatia.eco_youpin.model.HomeMarketModel;
import com.oblatia.eco_youpin.model.PaySuccessAdModel;
import com.oblatia.eco_youpin.model.PaySuccessCouponModel;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;

public class YouPinPaySuccessPresenter extends AbsPresenter<IYouPinPaySuccess.IYouPinPaySuccessView> implements IYouPinPaySuccess.IYouPinPaySuccessPresenter {

    private Gson gson;
    private int count;
    private final EcoYouPinPaySuccessDataManager dataManager = new EcoYouPinPaySuccessDataManager();
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public YouPinPaySuccessPresenter(IYouPinPaySuccess.IYouPinPaySuccessView view) {
        super(view);
    }

    @Override
    public void loadMarket(long orderId) {
        dataManager.requestMarketData(orderId, new RequestCallBack<HomeMarketModel>() {
            @Override
            public void loadSuccess(String data, HomeMarketModel model) {
              // A successful response with a null model is treated the same as a failure.
              if (model!=null){
                  getView().updateMarket(model);
              }else {
                  getView().updateMarketFaild();
              }
            }

            @Override
            public Class<HomeMarketModel> getDataClass() {
                return HomeMarketModel.class;
            }

            @Override
            public void loadFail(int i, String errorData) {
                getView().updateMarketFaild();
            }
        });
    }

    @Override
    public void loadAdData(long orderId) {
        dataManager.requestAdData(orderId, new RequestCallBack<PaySuccessAdModel>() {
            @Override
            public void loadSuccess(String data, PaySuccessAdModel model) {
                if (model != null) {
                    PaySuccessCouponModel couponUsers = model.coupon_users;
                    // items only has to be non-null, so an empty but non-null items value still
                    // picks the coupon dialog over the program dialog.
                    if (couponUsers != null && couponUsers.items != null) {
                        getView().showAdCouponDialog(model.coupon_users);
                    } else if (model.mini_program != null) {
                        getView().showAdProgramDialog(model.mini_program);
                    }
                }
            }

            @Override
            public Class<PaySuccessAdModel> getDataClass() {
                return PaySuccessAdModel.class;
            }

            // Ad failures are ignored, so the screen simply shows no ad dialog.
            @Override
            public void loadFail(int i, String errorData) {

            }
        });
    }
}
