/*
 * Sends recharge, order and sale-channel requests. Each remote method builds an anonymous
 * LoadDataSource that supplies request parameters, a POST flag and an endpoint, and hands it with
 * the caller's callback to a fresh DataManager. The load method chosen (loadData, ReloadData or
 * loadListData) decides the callback type and so the shape of the result. The two test methods at
 * the end run the channel requests and only log what comes back.
 */
package com.oblatia.ecobase.model;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.LoadListCallBack;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.entitys.ReChargeDo;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.abs.IRechargeModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RechargeModel implements IRechargeModel {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass logs under its own name;
     * the test callbacks below use it.
     */
    public String TAG = this.getClass().getSimpleName();

    @Override
    public ReChargeDo getData(Context context, String fileName) {
        return null;
    }

    @Override
    public boolean saveData(Context context, ReChargeDo result, String fileName) {
        return false;
    }

    @Override
    public String saveFileName(String packageName) {
        return null;
    }

    @Override
    public void createOrder(final Map<String, String> map, LoadCallBack<String> back) {
        new DataManager().loadData(new LoadDataSource() {

            @Override
            public Map<String, String> getParamsMap() {
                // The caller's map is returned by reference, so the caller alone decides every
                // parameter of the create-order request.
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.rechargePhoneCreateUrl;
            }
        }, back);

    }

    @Override
    public void cancelOeder(final String order_sn, LoadCallBack<String> back) {
        new DataManager().loadData(new LoadDataSource() {

            @Override
            public Map<String, String> getParamsMap() {
                // A TreeMap keeps its keys in sorted order, so the parameters always come out in
                // the same key order whatever order they were put in.
                TreeMap<String, String> treeMap = new TreeMap<>();
                treeMap.put("order_sn", order_sn);
                return treeMap;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.orderCancelUrl;
            }
        }, back);

    }

    @Override
    public void submotPayResult(final String order_sn, final String payResult, LoadCallBack<String> back) {
        new DataManager().loadData(new LoadDataSource() {

            @Override
            public Map<String, String> getParamsMap() {
                // In sorted key order, data comes before order_sn.
                TreeMap<String, String> treeMap = new TreeMap<>();
                treeMap.put("order_sn", order_sn);
                treeMap.put("data", payResult);
                return treeMap;
            }

            @Override
            public boolean isPost() {
                // This is the only data source in this class whose isPost returns true.
                return true;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.rechargeReportUrl;
            }
        }, back);
    }

    @Override
    public void updateMarketData(final long channel_id, final long channel_type, ReLoadCallBack<SaleMarketDo> callBack) {
        // ReloadData takes a ReLoadCallBack, which also supplies the class to parse into through
        // getDataClass, as the test below shows.
        new DataManager().ReloadData(new LoadDataSource() {

            @Override
            public Map<String, String> getParamsMap() {
                TreeMap<String, String> map = new TreeMap<>();
                // The numeric ids are sent as decimal strings: channel_id 1 and channel_type 3
                // give {channel_id=1, channel_type=3}.
                map.put("channel_type", String.valueOf(channel_type));
                map.put("channel_id", String.valueOf(channel_id));
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelMarketUrl;
            }
        }, callBack);

    }

    @Override
    public void updateChannelListData(LoadListCallBack<SaleChannelTypeDo> callBack) {
        new DataManager().loadListData(new LoadDataSource() {

            @Override
            public Map<String, String> getParamsMap() {
                // An empty map rather than null, because this request carries no parameters of its
                // own.
                return new TreeMap<String, String>();
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.taeChannelListUrl;
            }
        }, callBack);
    }

    /**
     * Each call makes a new object; nothing is shared between instances, since every request
     * builds its own DataManager.
     */
    public static RechargeModel newInstance() {
        return new RechargeModel();
    }

    //====================测试代码====================
    public void testLoadCallBack() {
        // Requests market data for channel_id 1 and channel_type 3 and logs either the data or the
        // failure code and message.
        updateMarketData(1, 3, new ReLoadCallBack<SaleMarketDo>() {

            @Override
            public void loadSyccess(String code, SaleMarketDo data) {
                LogUtils.log(TAG, "loadSyccess: data = " + data);
                // h5_data is read only for non-null data; a null result is just logged.
                if (data != null) {
                    SaleCusotmPageDo.SaleCusotmPageJson json = data.h5_data;
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                LogUtils.log(TAG, "loadFail: code = " + code + "  msg = " + msg);
            }

            @Override
            public Class<SaleMarketDo> getDataClass() {
                // Tells the reload path to parse the response into SaleMarketDo.
                return SaleMarketDo.class;
            }
        });
    }

    public void testLoadListCallBack() {
        // Fetches the channel list with no parameters and logs either the list or the failure code
        // and message.
        updateChannelListData(new LoadListCallBack<SaleChannelTypeDo>() {
            @Override
            public void loadSyccess(String code, List<SaleChannelTypeDo> data) {
                LogUtils.log(TAG, "loadSyccess: List data = " + data);
            }

            @Override
            public void loadFail(int code, String msg) {
                LogUtils.log(TAG, "loadFail: code = " + code + "  msg = " + msg);
            }
        });
    }

}
