/*
 * Contract between the order-confirm screen and its presenter. The presenter takes user actions
 * such as submitting, repricing, switching pay channel and loading addresses, and answers through
 * the view's update and failure callbacks.
 */
package com.oblatia.eco_youpin.ui.order.confirm.mvp;

import com.oblatia.eco_youpin.model.NormalAddressModel;
import com.oblatia.eco_youpin.model.OrderConfirmModel;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin.model.PayConfigModel;
import com.oblatia.eco_youpin.model.PayQueryModel;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordManager;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.util.HashMap;
import java.util.List;

public interface IYouPinOrderConfirm {
    interface IYouPinOrderConfirmView extends IBaseView {

        void updateShippingAddress(List<NormalAddressModel> normalAddressModels);

        void updatePrice(OrderPriceModel orderPriceModel);

        /**
         * A price failure carries an OrderCreateTipsModel. That is the same model whose nested
         * activity, coupon, publish-item and stock tips the row holders in this package render.
         */
        void updatePriceFaild(OrderCreateTipsModel orderCreateTipsModel);

        void createOrderFaild(String message, long orderId);

        void paySuccess(PayQueryModel.ActInfoModel actInfoModel, long orderId);

        void back();

        void updateShippingAddressFaild();

        /**
         * 显示支付渠道列表
         */
        void payConfigSuccess(List<PayConfigModel.PayChannelModel> data);

        /**
         * 更新转圈弹窗
         */
        void updateLoading(boolean isShow, boolean cancelable, String payTitle);

        /**
         * The view supplies the EcoLinkRecordManager, so the presenter can use it without creating
         * its own.
         */
        EcoLinkRecordManager getEcoLinkRecordManager();
    }

    interface IYouPinOrderConfirmPresenter {

        void submitOrder(OrderConfirmModel orderConfirmModel);

        void refreshPrice(OrderConfirmModel orderConfirmModel);

        /**
         * 更换支付渠道
         */
        void changePayChannel(int payChannel, OrderConfirmModel orderConfirmModel);

        void saveParams(String skuId, HashMap<String, Object> params);

        void loadAddresses();
    }
}
