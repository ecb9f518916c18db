package com.oblatia.ecobase.model.abs;

import java.util.*;

public interface IRechargeModel {
    ReChargeDo getData(Context context, String fileName);
    boolean saveData(Context context, ReChargeDo result, String fileName);
    String saveFileName(String packageName);
    void createOrder(Map<String, String> map, LoadCallBack<String> back);
    void cancelOeder(String order_sn, LoadCallBack<String> back);
    void submotPayResult(String order_sn, String payResult, LoadCallBack<String> back);
    void updateMarketData(long channel_id, long channel_type, ReLoadCallBack<SaleMarketDo> callBack);
    void updateChannelListData(LoadListCallBack<SaleChannelTypeDo> callBack);
}
