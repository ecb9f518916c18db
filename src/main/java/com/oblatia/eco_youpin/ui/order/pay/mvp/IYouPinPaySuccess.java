/*
 * Contract between the payment-success view and presenter: the presenter loads by order id, and
 * the view receives a market list or a failure plus one of two ad dialogs.
 */
package com.oblatia.eco_youpin.ui.order.pay.mvp;

import com.oblatia.eco_youpin.model.HomeMarketModel;
import com.oblatia.eco_youpin.model.PaySuccessCouponModel;
import com.oblatia.eco_youpin.model.PaySuccessProgramModel;
import com.oblatia.ecobase.view.abs.IBaseView;

public interface IYouPinPaySuccess {

    interface  IYouPinPaySuccessView extends IBaseView{
        void showAdCouponDialog(PaySuccessCouponModel couponModel);
        void showAdProgramDialog(PaySuccessProgramModel programModel);
        void updateMarket(HomeMarketModel homeMarketModel);
        void updateMarketFaild();
    }


    interface  IYouPinPaySuccessPresenter{
        void loadMarket(long orderId);
        void loadAdData(long orderId);
    }
}
