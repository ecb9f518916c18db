package com.oblatia.ecobase.model;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;

import java.util.Map;
import java.util.TreeMap;

/**
 * The U-coin sign-in requests: check in today, and earn coins for watched videos.
 */
public class EcoUcoinSignModel {
    private final DataManager dataManager = new DataManager();

    private static LoadDataSource post(final String url, final Map<String, String> params) {
        return request(url, params, true);
    }

    private static LoadDataSource get(final String url) {
        return request(url, new TreeMap<String, String>(), false);
    }

    private static LoadDataSource request(final String url, final Map<String, String> params, final boolean isPost) {
        return new LoadDataSource() {
            @Override
            public Map<String, String> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                return isPost;
            }

            @Override
            public String getMethod() {
                return url;
            }
        };
    }

    /** Checks the user in for today. */
    public <T> void ucoinCheckIn_V2(ReLoadCallBack<T> callBack) {
        dataManager.ReloadData(post(EcoHttpConfigures.checkinV3Url, new TreeMap<String, String>()), callBack);
    }

    /** Earns the coins of the watched videos named in params ("video_ids"). */
    public <T> void earnCoin(Map<String, Object> params, ReLoadCallBack<T> callBack) {
        TreeMap<String, String> map = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                map.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        dataManager.ReloadData(post(EcoHttpConfigures.earnCoinUrl, map), callBack);
    }

    /** Whether the user has checked in today. */
    public <T> void queryTodayCheck(ReLoadCallBack<T> callBack) {
        dataManager.ReloadData(get(EcoHttpConfigures.checkinTodayCheckUrl), callBack);
    }

    /** The check-in state with the user's U-coin total. */
    public <T> void checkUconNumber(ReLoadCallBack<T> callBack) {
        dataManager.ReloadData(get(EcoHttpConfigures.checkinUrl), callBack);
    }

    /** The user's U-coin account. */
    public <T> void getUserUcoinInfo(ReLoadCallBack<T> callBack) {
        dataManager.ReloadData(get(EcoHttpConfigures.userInfoUrl), callBack);
    }

    /** Claims the reward of the video watched after today's check-in. */
    public <T> void postCheckinAdaward(ReLoadCallBack<T> callBack) {
        dataManager.ReloadData(post(com.oblatia.ecobase.http.EcoHttpServer.coinServerAddress + "checkin/adaward", new TreeMap<String, String>()), callBack);
    }
}
