package com.oblatia.ecomain.ui.fastsale.mvp;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecomain.model.FastSaleChannelListModel;
import com.oblatia.ecomain.model.FastSaleItemListModel;
import com.oblatia.ecomain.model.FastSaleSubscribeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the fast-sale (seckill) pages: the time slots, one slot's goods, the recommended
 * goods after them, the market area, the sale reminder subscription and a goods' calendar entry.
 * Each is a GET on the eco API with the page's URI parameters added.
 */
public class FastSaleMainDataManager {

    public void requestChannelList(ReLoadCallBack<FastSaleChannelListModel> callBack) {
        load(EcoHttpConfigures.fastSaleChannelListUrl, new HashMap<>(), callBack);
    }

    /** One page of a slot's goods; lastItemId (the slot's item to start from) only on a refresh. */
    public void requestItemList(Map<String, String> params, String stKey, String lastItemId, int page, int pageSize,
                                ReLoadCallBack<FastSaleItemListModel> callBack) {
        Map<String, Object> map = withParams(params);
        map.put("st_key", stKey);
        if (lastItemId != null && lastItemId.length() > 0) {
            map.put("item_id", lastItemId);
        }
        map.put("page", page);
        map.put("page_size", pageSize);
        load(EcoHttpConfigures.fastSaleItemListUrl, map, callBack);
    }

    /** One page of the goods recommended below a slot's list. */
    public void requestMoreItems(Map<String, String> params, int page, ReLoadCallBack<FastSaleItemListModel> callBack) {
        Map<String, Object> map = withParams(params);
        map.put("page", page);
        load(EcoHttpConfigures.fastSalePerPerItemListUrl, map, callBack);
    }

    public void requestSaleMarket(Map<String, String> params, ReLoadCallBack<SaleMarketDo> callBack) {
        load(EcoHttpConfigures.fastSaleBrandAreaMarketUrl, withParams(params), callBack);
    }

    /** type 1 turns the sale reminder on, 2 off; a silent request asks for the current state. */
    public void requestSubscribe(int type, boolean silent, ReLoadCallBack<FastSaleSubscribeModel> callBack) {
        Map<String, Object> map = new HashMap<>();
        if (!silent) {
            map.put("type", type);
        }
        load(EcoHttpConfigures.fastSaleSubscribeUrl, map, callBack);
    }

    /** The calendar entry (title, time, alarm) of a goods' sale start. */
    public void requestCalendarRemind(String calendarId, ReLoadCallBack<CalendaRemindModel> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("calendar_id", calendarId);
        load(EcoHttpConfigures.calendarConfigUrl, map, callBack);
    }

    private static Map<String, Object> withParams(Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }

    private static <T> void load(final String url, final Map<String, Object> params, ReLoadCallBack<T> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public Map<String, ?> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return url;
            }
        }, callBack);
    }
}
