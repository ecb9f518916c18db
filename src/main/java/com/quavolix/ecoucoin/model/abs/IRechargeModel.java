/*
 * Declares three asynchronous recharge calls that each answer with a raw string through a
 * LoadCallBack. RechargePresenter passes them an order id, an order number with its pay result, or
 * a parameter map.
 */
package com.quavolix.ecoucoin.model.abs;

import com.quavolix.ecoucoin.entitys.ReChargeDo;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.model.abs.AbsModel;
import com.oblatia.ecobase.model.abs.IPackData;

import java.util.Map;

public interface IRechargeModel extends AbsModel, IPackData<ReChargeDo> {
    void loadRecharge(String orderId, LoadCallBack<String> loadCallBack);
    void loadRechargeByPhone(String orderSn, String result, LoadCallBack<String> loadCallBack);
    void loadRechargeByParams(Map<String, String> params, LoadCallBack<String> loadCallBack);
}
