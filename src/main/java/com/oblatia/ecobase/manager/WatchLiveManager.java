/*
 * Counts watch ticks per live room and reports a heartbeat every sixtieth counted tick.
 * countWatchTime skips empty or "0" ids and any tick while the user is logged out or the app is in
 * the background. Otherwise it raises the room's counter, and on reaching the threshold sends a
 * GET with live_id to liveWatchUrl through DataManager and resets that counter to zero.
 * isHeartSwitchOn reads a cached JSON switch from shared preferences and is not consulted by
 * countWatchTime. Counters live in the singleton's map and are never removed.
 */
package com.oblatia.ecobase.manager;

import android.text.TextUtils;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchLiveManager {

    private static class WatchLiveManagerInstance {
        private static final WatchLiveManager INSTANCE = new WatchLiveManager();

    }

    private static final int HEARTBEAT_THRESHOLD = 60;

    /**
     * Keyed by live id; each value is the number of ticks since that room's last report.
     */
    private Map<String, Integer> watchCounts = new HashMap<>(16);
    private static final String HEART_SWITCH_KEY = "live_heart_switch";

    private WatchLiveManager() {
    }

    private boolean shouldSkipCount(String liveId) {
        // 页面不在前台时继续计算时长没有意义，直接跳过
        if (TextUtils.isEmpty(liveId) || "0".equals(liveId) ||
                !EcoUserManager.getInstance().isLogin() || !AppLifeManger.getInstance().isForeground()) {
            return true;
        }
        return false;
    }

    public static WatchLiveManager getInstance() {
        return WatchLiveManagerInstance.INSTANCE;
    }

    private void showToast(String msg) {
        // Toasts only when the debug server address is enabled; the log lines around it are
        // written either way.
        boolean isDebug = EcoHttpServer.isDebugAddressEnabled(QuavolixFramework.getContext());
        if (isDebug) {
            ToastUtils.showToast(QuavolixFramework.getContext(), msg);
        }
    }

    /**
     * 上报观看直播间心跳
     */
    private void reportWatchTime(String liveId) {
        LoadDataSource loadDataSource = new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.liveWatchUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("live_id", liveId);
                return paramsMap;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        };

        DataManager dataManager = new DataManager();
        // A null callback is passed, so the heartbeat response is not handled here.
        dataManager.ReloadData(loadDataSource, null);
    }

    public boolean isHeartSwitchOn() {
        //默认观看时长上报开关关闭
        boolean isOpen = false;
        // Reads the key "live_" + HEART_SWITCH_KEY and expects JSON with a boolean on_off; an
        // empty value, a missing field or bad JSON leaves the switch off.
        String heartSwitchCache = EcoSPHepler.getShareInstance().getString4("live_" + HEART_SWITCH_KEY);
        if (!TextUtils.isEmpty(heartSwitchCache)) {
            try {
                JSONObject jsonObject = new JSONObject(heartSwitchCache);
                isOpen = jsonObject.getBoolean("on_off");
            } catch (JSONException e) {
                LogUtils.logException("Exception", e);
            }
        }
        return isOpen;
    }

    /**
     * 按直播间累计观看计时，每满60次上报一次心跳
     */
    public void countWatchTime(String liveId) {
        if (shouldSkipCount(liveId)) {
            LogUtils.info("WatchLiveTimer", "updateWatchTimeByLiveId: 不计时长 live_id：" + liveId);
            return;
        }

        // The first tick stores 1, later ticks add one, and at 60 a report is sent and 0 stored,
        // e.g. reports go out on ticks 60, 120 and so on.
        Integer count = watchCounts.get(liveId);
        if (count != null) {
            count++;
            if (count >= HEARTBEAT_THRESHOLD) {
                LogUtils.info("WatchLiveTimer", "updateWatchTimeByLiveId: 上报观看时长心跳 live_id：" + liveId);
                showToast("上报观看时长心跳 live_id：" + liveId);
                reportWatchTime(liveId);
                count = 0;
            }
            watchCounts.put(liveId, count);
        } else {
            watchCounts.put(liveId, 1);
        }
        LogUtils.info("WatchLiveTimer", "updateWatchTimeByLiveId: 观看时长计时 live_id：" + liveId + "; count:" + count);
    }


}
