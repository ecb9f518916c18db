/*
 * Recharge model contract: saving and loading a ReChargeDo under a file name, and order create,
 * cancel and pay-result calls that report through LoadCallBack<String>. It also covers loads of
 * market and channel-list data.
 */
package com.oblatia.ecobase.model.abs;

import android.content.Context;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadListCallBack;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.entitys.ReChargeDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;

import java.util.Map;

public interface IRechargeModel {
    ReChargeDo getData(Context context, String fileName);
    boolean saveData(Context context, ReChargeDo result, String fileName);
    String saveFileName(String packageName);
    void createOrder(Map<String, String> map, LoadCallBack<String> back);
    void cancelOeder(String order_sn, LoadCallBack<String> back);
    /**
     * RechargePresenter calls this with the order_sn and pay_result that PayController returns.
     */
    void submotPayResult(String order_sn, String payResult, LoadCallBack<String> back);
    void updateMarketData(long channel_id, long channel_type, ReLoadCallBack<SaleMarketDo> callBack);
    void updateChannelListData(LoadListCallBack<SaleChannelTypeDo> callBack);
}
