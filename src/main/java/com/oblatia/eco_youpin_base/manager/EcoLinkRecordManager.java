/*
 * Sends analytics events for the youpin module through GaController under one fixed event id,
 * merging the page-source parameters held by an EcoLinkRecordTool with per-call values.
 * sendYpBiEvent, sendEvent and sendEventWithParams all funnel into sendBiEvent and differ only by
 * action id: 1 for sendYpBiEvent and 2 for the public-event methods. trackExposure registers a
 * view with QuavolixBiAgent and sends action 1 from the agent's exposure callback. setTool must be
 * called before any send or exposure callback, because buildParams reads getTool() without a null
 * check.
 */
package com.oblatia.eco_youpin_base.manager;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点参数收集的入口
 */
public class EcoLinkRecordManager {

    public static final String EXTRE_PRAMS_KEY = "extre_prams";
    public static final String EVENT_BACKUP_KEY = "event_backup";

    public static final String BI_EVENT_ID = "bi_myyp_bgdj"; // bi 事件ID

    private EcoLinkRecordTool tool;

    private String TAG = EcoLinkRecordManager.class.getSimpleName();

    /**
     * Later puts win. Tool params go in first, then the action and the event name when it is
     * non-empty, then caller extras, which can override tool keys, "action" and "event".
     * project_type is written last, so it is always 1.
     */
    private HashMap<String, Object> buildParams(int actionId, String eventName, Map<String, Object> extreParams) {
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(getTool().getParams());
        params.put("action", actionId);
        if (!TextUtils.isEmpty(eventName)) {
            params.put("event", eventName);
        }
        if (extreParams != null) {
            //额外参数直接合并到params里面
            params.putAll(extreParams);
        }

        params.put("project_type", 1);
        return params;
    }

    /**
     * A null map is ignored, so the tool keeps its current entrance data.
     */
    private void setEntranceSource(Map<String, Object> paramsMap) {
        if (paramsMap == null) return;
        getTool().setEntranceMap(paramsMap);
    }

    public EcoLinkRecordTool getTool() {
        return tool;
    }

    public void sendYpBiEvent(String eventName, Map<String, Object> extre_prams) {
        Log.i(TAG, "sendYpBiEvent: event = " + eventName);
        sendBiEvent(eventName, extre_prams, 1);
    }

    //公共事件
    public void sendEvent(String eventName) {
        sendEventWithParams(eventName, null);
    }

    //公共事件
    public void sendEventWithParams(String eventName, Map<String, Object> extre_prams) {
        sendBiEvent(eventName, extre_prams, 2);
    }

    /**
     * An empty or null event name sends nothing. Any exception from building or sending, including
     * one from a tool that was never set, is printed and swallowed, so callers never see a
     * failure.
     */
    public void sendBiEvent(String eventName, Map<String, Object> extre_prams, int actionId) {
        if (TextUtils.isEmpty(eventName)) return;
        try {
            HashMap<String, Object> params = buildParams(actionId, eventName, extre_prams);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent(BI_EVENT_ID, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTool(EcoLinkRecordTool tool) {
        this.tool = tool;
    }

    public void trackExposure(Fragment eventTrigger, View view, int exposureType, String key, Map<String, Object> koalaParams) {
        // The "ga_upload" preference defaults to true; when it is false, exposure tracking is
        // skipped entirely and the view is never registered.
        boolean open = EcoSPHepler.getInstance().getBoolean("ga_upload", true);
        if (!open) return;
        // The caller's map is copied into a new one, so the agent receives its own instance.
        Map<String, Object> params = new HashMap<>();
        if (koalaParams != null) {
            params.putAll(koalaParams);
        }

        // The view is registered with a 0.1 exposure ratio and the unique-exposure type. The
        // fragment is passed along so the intercept callback below can check its visibility.
        QuavolixBiAgent.trackView(view,
                QuavolixBiConfig.newBuilder()
                        .setFragment(eventTrigger)
                        .setKey(key)
                        .setParams(params)
                        .setExposureRatio(0.1f)
                        .setBiType(QuavolixBiType.TYPE_EXPOSURE_UNIQUE)
                        .setExposureListener(new OnBiExposureListener() {
                            @Override
                            public void onExposure(boolean exposed, String exposureKey, Map<String, Object> params) {
                                LogUtils.debug(TAG, "onExposureCompelete: b = " + exposed + "   s = " + exposureKey + "  params = " + params);
                                HashMap map = new HashMap();
                                Map dataParams = params;
                                // The event name travels inside the params under EVENT_BACKUP_KEY.
                                // It is moved into "event" and removed from the params map itself,
                                // so it is not also sent as a plain key. buildParams then gets a
                                // null name, so an "event" key coming from the tool would replace
                                // it.
                                if (dataParams != null && dataParams.containsKey(EVENT_BACKUP_KEY)) { //事件名字自己取出来
                                    map.put("event", params.get(EVENT_BACKUP_KEY));
                                    params.remove(EVENT_BACKUP_KEY);
                                }
                                map.putAll(buildParams(1, null, params));
                                GaController.getInstance(QuavolixFramework.getContext()).onEvent(BI_EVENT_ID, map);
                            }

                            @Override
                            public boolean onInterceptExposure(String exposureKey, QuavolixBiEntity quavolixBiEntity) {
                                // Returns true when the fragment reference is empty or the
                                // fragment's user-visible hint is false. It returns false only for
                                // a fragment that is currently user-visible.
                                if (quavolixBiEntity.fragment.get() != null) { //由于是对fragment进行监听，这里可以反馈给调用方是否可以外露出来
                                    return !quavolixBiEntity.fragment.get().getUserVisibleHint();
                                }
                                return true;
                            }
                        })
                        .build()
        );
    }

}
