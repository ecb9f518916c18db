/*
 * Wraps three GET-style endpoints: the red packet list, the coin-exchange promotion and the
 * balance-deduction list. Each load method builds an anonymous LoadDataSource that returns a fixed
 * URL, returns false from isPost, and returns the caller's parameter map. That source and the
 * caller's typed callback are then handed to a new DataManager, and results arrive only through
 * the callback. The three methods differ only in URL and result type.
 */
package com.oblatia.ecomain.ui.detail.dialog;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.DetailBalanceDeductionModel;
import com.oblatia.ecomain.model.DetailRedPacketModel;

import java.util.Map;

/**
 * @描述 红包管理类
 */
public class DetailRedPacketManager {
    /**
     * Each URL is composed once, when the class loads, by appending a path to
     * EcoHttpServer.commonServerAddress.
     */
    public static final String rpListUrl = EcoHttpServer.commonServerAddress + "api/user_coupon/rp_list";
    public static final String exchangePromotionUrl = EcoHttpServer.commonServerAddress + "api/coupons/coin_exchange_promotion";
    public static final String balanceListUrl = EcoHttpServer.commonServerAddress + "api/user_coupon/balance_list";

    private Context context;

    public DetailRedPacketManager(Context context) {
        this.context = context;
    }

    /**
     * Called by the exchange dialog with a coin_coupon_rule_id entry; the reply is parsed as a
     * single AvailableCouponList.
     */
    public void loadExchangePromotion(final Map<String, Object> params, ReLoadCallBack<DetailRedPacketModel.AvailableCouponList> reLoadCallBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return exchangePromotionUrl;
            }

            @Override
            public boolean isPost() {
                // False here and in the other two sources, so none of the three requests is marked
                // as POST.
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // The caller's map is returned as-is rather than copied, so any change the caller
                // makes before the request reads it is sent along.
                return params;
            }
        }, reLoadCallBack);
    }


    /**
     * Used by DetailBalancePresenter; the result type is DetailBalanceDeductionModel.
     */
    public void loadBalanceList(final Map<String, Object> params, ReLoadCallBack<DetailBalanceDeductionModel> reLoadCallBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return balanceListUrl;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return params;
            }
        }, reLoadCallBack);
    }

    /**
     * Same pattern, with the result parsed as the full DetailRedPacketModel.
     */
    public void loadRedPacketList(final Map<String, Object> params, final ReLoadCallBack<DetailRedPacketModel> reLoadCallBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return rpListUrl;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return params;
            }
        }, reLoadCallBack);
    }
}
