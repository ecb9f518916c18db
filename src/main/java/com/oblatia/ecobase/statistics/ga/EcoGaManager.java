/*
 * Central singleton that turns screen activity into analytics events posted through GaController.
 * There are three paths: exposure tracking, direct sends, and a deferred send. For exposure
 * tracking, a QuavolixBiConfig is built from the caller's params plus a listener and passed with
 * the view to QuavolixBiAgent.exposeView; when the agent calls back, reportExposure or
 * reportRealTimeExposure merges in the common params and posts. Direct sends build a map of
 * params, common params, an action code and an "event" key, then pass it through sendEvent, which
 * adds live-room params while the common params mark a live room. The deferred path fills the
 * shared eventData map and pendingEventName; handleProtocolUrl may merge a url's event_data into
 * them, and flushPendingEvent posts and resets both. Per-key lists in exposureRecords stop
 * repeated real-time exposure reports until clearExposure empties them.
 */
package com.oblatia.ecobase.statistics.ga;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.callback.OnNewBiExposureListener;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据埋点统计
 */
public class EcoGaManager {


    private static final String EXTRA_HAS_EXPOSURE = "extra_has_exposure";
    /**
     * Name under which sendEvent and both exposure reporters post; the specific event travels
     * inside the data map under its "event" key.
     */
    private static final String BI_EVENT_NAME = "bi_myyzj_bgdj";

    /**
     * Custom name for the deferred event. When non-empty, flushPendingEvent posts eventData under
     * it instead of BI_EVENT_NAME, and each flush resets it to an empty string.
     */
    private String pendingEventName;
    /**
     * Deferred event data shared by the send*With* methods, handleProtocolUrl and
     * flushPendingEvent; it is created lazily, so read it through getEventData.
     */
    private HashMap<String, Object> eventData;
    /**
     * Live-room params, merged into exposure params and sendEvent data only while isLiveRoom
     * holds; they persist until clearLiveExtraParams.
     */
    private HashMap<String, Object> liveExtraParams;

    /**
     * Common params merged into exposure reports and the send*Event maps; setCommonParams replaces
     * them wholesale, and a "live_room" value among them switches isLiveRoom on.
     */
    private Map<String, Object> commonParams;
    /**
     * Log tag for this class's debug lines; the reporters log under it.
     */
    String tag = getClass().getSimpleName();
    /**
     * Maps a caller-chosen key to the event names already reported as real-time exposures under
     * it. Lists are appended by reportRealTimeExposure and emptied by clearExposure, but never
     * removed from the map.
     */
    private final Map<String, ArrayList<String>> exposureRecords = new HashMap<>();

    /**
     * 发送曝光率，埋点数据
     *
     * @param gaEventName
     * @param quavolixBiEntity
     * @param realTime
     * @param isExposure      true:满足曝光事件触发
     */
    private void reportExposure(String gaEventName, QuavolixBiEntity quavolixBiEntity, boolean realTime, boolean isExposure) {
        // Later putAll calls win: common params override the entity's own params, and extra params
        // override both. For example, a "floor" in both params and extras ends up with the extra's
        // value.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.putAll(quavolixBiEntity.params);
        dataMap.putAll(getCommonParams());
        if (quavolixBiEntity.extraParams != null) {
            dataMap.putAll(quavolixBiEntity.extraParams);
        }
        LogUtils.debug(tag, (isExposure ? "onInterpectExposure" : "onExposureStart") + ": isVisiable = " + quavolixBiEntity.visible + ", eventName = " + gaEventName + "，goods_title = " + quavolixBiEntity.params.get("goods_title"));
        // Exposure span computed from the entity's timestamps; on the non-exposure branch only a
        // positive span is reported, so a zero or negative span sends nothing.
        long diff = quavolixBiEntity.exposureEndTime - quavolixBiEntity.exposureStartTime;
        LogUtils.debug(tag, (isExposure ? "onInterpectExposure" : "onExposureStart") + ": isExposure = " + isExposure + ", diff = " + diff);
        // In real-time mode, false comes from onInterceptExposure and this branch reports how long
        // the view was exposed; true comes from onExposureStart, or from onInterceptExposure in
        // unique mode.
        if (!isExposure) { //不满足曝光触发
            if (diff > 0) {

                // The duration event carries only the goods identity fields, then extras, then
                // common params, which here override extras. For example, params {pid, goods_id,
                // price} yield {pid, goods_id} plus event and play_duration.
                HashMap<String, Object> dataMapTime = pickGoodsFields(dataMap);
                if (quavolixBiEntity.extraParams != null) {
                    dataMapTime.putAll(quavolixBiEntity.extraParams);
                }
                dataMapTime.putAll(getCommonParams());
                dataMapTime.put("event", "goods_exposure_time");
                dataMapTime.put("play_duration", diff);
                GaController.getInstance(QuavolixFramework.getContext()).onEvent(BI_EVENT_NAME, dataMapTime);
            }
        } else { //满足曝光触发
            // Action 1 marks an exposure, as in sendExposureEvent; the "event" value is whatever
            // the merged params already carry.
            dataMap.put("action", 1);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent(BI_EVENT_NAME, dataMap);
        }
    }

    /**
     * 发送曝光率，埋点数据
     *
     * @param gaEventName
     * @param quavolixBiEntity
     * @param isExposure
     * @param tag
     */
    private void reportRealTimeExposure(String gaEventName, QuavolixBiEntity quavolixBiEntity, boolean isExposure, String tag) {
        // Merges and reports durations exactly as reportExposure does; the only difference is that
        // the exposure report is deduplicated per tag.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.putAll(quavolixBiEntity.params);
        dataMap.putAll(getCommonParams());
        if (quavolixBiEntity.extraParams != null) {
            dataMap.putAll(quavolixBiEntity.extraParams);
        }
        long diff = quavolixBiEntity.exposureEndTime - quavolixBiEntity.exposureStartTime;
        if (!isExposure) { //不满足曝光触发
            if (diff > 0) {
                HashMap<String, Object> dataMapTime = pickGoodsFields(dataMap);
                if (quavolixBiEntity.extraParams != null) {
                    dataMapTime.putAll(quavolixBiEntity.extraParams);
                }
                dataMapTime.putAll(getCommonParams());
                dataMapTime.put("event", "goods_exposure_time");
                dataMapTime.put("play_duration", diff);
                GaController.getInstance(QuavolixFramework.getContext()).onEvent(BI_EVENT_NAME, dataMapTime);
            }
        } else { //满足曝光触发
            //  如果是查找过的曝光对象那么就不再发送曝光事件了
            if (!getExposureList(tag).contains(gaEventName)) {
                // Reached only when this event name has not been reported under tag yet. For an
                // empty tag, getExposureList returns an unstored list, so every exposure is
                // reported.
                dataMap.put("action", 1);
                GaController.getInstance(QuavolixFramework.getContext()).onEvent(BI_EVENT_NAME, dataMap);
                // Recorded after the send, so a later start for the same name and tag is skipped
                // until clearExposure(tag).
                addExposedItem(tag, gaEventName);
            }
        }
    }

    /**
     * 解析参数成Map
     *
     * @param jsonString
     * @param dataMap
     */
    private void parseJsonInto(String jsonString, Map<String, Object> dataMap) {
        // Copies each top-level key of the JSON object into dataMap, overwriting existing keys.
        // Nested values are stored as JSONObject or JSONArray, not flattened: {"a":1,"b":{"c":2}}
        // puts a→1 and b→a JSONObject.
        try {
            if (StringUtils.isEmpty(jsonString)) {
                return;
            }
            // Malformed JSON throws here and is only logged, leaving dataMap unchanged.
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray keys = jsonObject.names();

            // names() returns null for an empty object, so {} adds nothing; a null dataMap also
            // skips the copy.
            if (dataMap != null && keys != null && keys.length() > 0) {
                for (int i = 0; i < keys.length(); ++i) {
                    String key = (String) keys.get(i);
                    Object value = jsonObject.get(key);
                    dataMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * 增加曝光对象
     *
     * @param tag
     * @param gaEventName
     */
    private void addExposedItem(String tag, String gaEventName) {
        // Empty tags are not recorded, because getExposureList would hand back a list that is not
        // stored.
        if (StringUtils.isNotEmpty(tag)) {
            getExposureList(tag).add(gaEventName);
        }
    }

    /**
     * 发送 归因唯一的埋点数据
     */
    private void flushPendingEvent() {
        // With a custom name, eventData is posted as is. Otherwise sendEvent requires an "event"
        // key and may add live params. Either way, the map and name are reset afterwards so the
        // next deferred event starts empty.
        if (StringUtils.isNotEmpty(getPendingEventName())) {
            sendNamedEvent(getEventData(), getPendingEventName());
        } else {
            sendEvent(getEventData());
        }
        getEventData().clear();
        setPendingEventName("");
    }

    /**
     * 发送BI数据
     *
     * @param eventData
     */
    private void sendEvent(HashMap<String, Object> eventData) {
        if (eventData == null) {
            return;
        }
        // Maps without an "event" key are dropped without any report, including deferred data
        // whose params and event_data both lacked one.
        if (!eventData.containsKey("event")) {
            return;
        }
        // Live params go into a copy, so the caller's map (the shared eventData on the flush path)
        // is left unchanged.
        HashMap<String, Object> eventData1 = new HashMap<>(eventData);
        if (isLiveRoom()) {
            eventData1.putAll(getLiveExtraParams());
        }
        if (eventData1.size() > 0) {
            GaController.getInstance(QuavolixFramework.getContext()).onEvent(BI_EVENT_NAME, eventData1);
        }
    }

    /**
     * 发送BI数据
     *
     * @param eventData
     * @param gaEventName
     */
    private void sendNamedEvent(HashMap<String, Object> eventData, String gaEventName) {
        if (eventData == null) {
            return;
        }
        // Posted under the caller's name, with no "event" key check and no live-room params.
        HashMap<String, Object> eventData1 = new HashMap<>(eventData);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent(gaEventName, eventData1);
    }

    /**
     * 设置自定义事件名
     *
     * @param eventName
     */
    private void setPendingEventName(String eventName) {
        pendingEventName = eventName;
    }

    /**
     * 取整个实体参数的一部分数据
     *
     * @param srcData
     * @return
     */
    private HashMap<String, Object> pickGoodsFields(HashMap<String, Object> srcData) {
        // Copies only the present keys among pid, goods_id, goods_title, floor and
        // goods_show_type; keys missing from srcData are left out. A null srcData gives an empty
        // map.
        HashMap<String, Object> dstData = new HashMap<>();
        if (srcData != null) {
            if (srcData.containsKey("pid")) {
                dstData.put("pid", srcData.get("pid"));
            }
            if (srcData.containsKey("goods_id")) {
                dstData.put("goods_id", srcData.get("goods_id"));
            }
            if (srcData.containsKey("goods_title")) {
                dstData.put("goods_title", srcData.get("goods_title"));
            }
            if (srcData.containsKey("floor")) {
                dstData.put("floor", srcData.get("floor"));
            }
            if (srcData.containsKey("goods_show_type")) {
                dstData.put("goods_show_type", srcData.get("goods_show_type"));
            }
        }
        return dstData;
    }

    /**
     * 向曝光列表中取出曝光信息
     *
     * @param tag
     * @return
     */
    private ArrayList<String> getExposureList(String tag) {
        // An empty tag gets a new list that is not stored, so anything added to it is lost. A
        // non-empty tag gets its stored list, which is created and stored on first use.
        if (StringUtils.isEmpty(tag)) {
            return new ArrayList<>();
        }
        ArrayList<String> exposureList = exposureRecords.get(tag);
        if (exposureList != null) {
            return exposureList;
        }
        exposureList = new ArrayList<>();
        exposureRecords.put(tag, exposureList);
        return exposureList;
    }

    /**
     * The JVM creates the single instance once, when getInstance first touches this holder.
     */
    private static class InstanceHolder {
        static final EcoGaManager INSTANCE = new EcoGaManager();
    }

    public static EcoGaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String getPendingEventName() {
        return pendingEventName;
    }

    private HashMap<String, Object> getEventData() {
        if (eventData == null) {
            eventData = new HashMap<>();
        }
        return eventData;
    }

    private boolean isLiveRoom() {
        // Checks values, not keys: any common param whose value equals "live_room" switches live
        // params on, whatever its key.
        return getCommonParams().containsValue("live_room");
    }

    /**
     * 初始公共参数
     *
     * @param extras
     */
    public void setCommonParams(Map<String, Object> extras) {
        // Replaces rather than merges; extras must be non-null, since HashMap.putAll(null) throws.
        getCommonParams().clear();
        getCommonParams().putAll(extras);
    }

    /**
     * 监控一次关联的曝光事件清除
     *
     * @param activity
     * @param view            监控的view控件
     * @param position
     * @param gaEventName
     * @param mapListFromData
     */
    public void trackExposure(Activity activity, View view, int position, String gaEventName, Map<String, Object> mapListFromData) {
        // One-time (unique) activity exposure with no extra params.
        trackActivityExposure(activity, view, position, gaEventName, mapListFromData, null, false);
    }

    /**
     * 监控一次关联的曝光事件清除
     *
     * @param activity
     * @param view
     * @param position
     * @param gaEventName
     * @param mapListFromData
     * @param extra
     */
    public void trackExposureWithExtra(Activity activity, View view, int position, String gaEventName, Map<String, Object> mapListFromData, Map<String, Object> extra) {
        // Same as trackExposure, but with extra params, which override the data params when
        // reported.
        trackActivityExposure(activity, view, position, gaEventName, mapListFromData, extra, false);
    }

    /**
     * 监控关联的曝光事件
     *
     * @param activity
     * @param view
     * @param position
     * @param gaEventName
     * @param mapListFromData
     * @param extra
     * @param realTime        是否是实时曝光
     */
    public void trackActivityExposure(final Activity activity, View view, int position, final String gaEventName, Map<String, Object> mapListFromData, Map<String, Object> extra, final boolean realTime) {
        // The ga_upload preference defaults to true; when false, nothing is registered and the
        // view is never tracked.
        boolean isSaveData = EcoSPHepler.getShareInstance().getBoolean("ga_upload", true);
        if (!isSaveData) { //获取存储的是否在有上传埋点的权限
            return;
        }
        HashMap<String, Object> dataMap = new HashMap<>();
        if (mapListFromData != null) {
            dataMap.putAll(mapListFromData);
        }
        // Live params are copied in now, at registration, while common params are read only when a
        // report fires. So a later setCommonParams affects pending exposures, but a later
        // addLiveExtraParams does not.
        if (isLiveRoom()) {
            dataMap.putAll(getLiveExtraParams());
        }
        QuavolixBiType biType = realTime ? QuavolixBiType.TYPE_EXPOSURE_REAL_TIME : QuavolixBiType.TYPE_EXPOSURE_UNIQUE;//是否是一次性的，不是一次性的存在多次曝光，一次曝光曝光也是多次出发
        QuavolixBiConfig.Builder builder = QuavolixBiConfig.newBuilder().setActivity(activity)
                .setEventName(gaEventName)
                .setExtraParams(extra)
                .setParams(dataMap)
                .setPosition(position)
                .setExposureRatio(1f)
                .setBiType(biType);
        // Real-time mode uses the listener with onExposureStart, which sends the exposure, and
        // onInterceptExposure, which sends the visible duration. Unique mode sends the exposure
        // from onInterceptExposure; every onExposure callback here is empty.
        if (realTime) {
            builder.setNewExposureListener(new OnNewBiExposureListener() {
                @Override
                public void onExposure(boolean isFirst, String biEventName, Map<String, Object> params) {
                }

                @Override
                public void onExposureStart(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                    reportExposure(gaEventName, quavolixBiEntity, realTime, true);
                }

                @Override
                public boolean onInterceptExposure(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                    reportExposure(gaEventName, quavolixBiEntity, realTime, false);
                    return true;
                }
            });
        } else {
            builder.setExposureListener(new OnBiExposureListener() {
                @Override
                public boolean onInterceptExposure(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                    reportExposure(gaEventName, quavolixBiEntity, realTime, true);
                    return true;
                }

                @Override
                public void onExposure(boolean isFirst, String biEventName, Map<String, Object> params) {

                }
            });
        }
        // The agent keeps the config and calls the listener later, which is why gaEventName and
        // realTime are final captures.
        QuavolixBiAgent.exposeView(view, builder.build());
    }

    public void trackActivityExposureWithFlag(Activity activity, View view, int position, final String gaEventName, Map<String, Object> extra, boolean realTime) {
        // The extra argument is passed as the data params (mapListFromData), not as the extra
        // params.
        trackActivityExposure(activity, view, position, gaEventName, extra, null, realTime);
    }

    /**
     * 监控一次关联的曝光事件清除
     *
     * @param fragment
     * @param view
     * @param postion
     * @param gaEventName
     * @param expored
     */
    public void trackFragmentExposureCallback(final Fragment fragment, View view, int postion, final String gaEventName, final GaOnExpored expored) {
        // Registers a unique exposure with no params. Nothing is posted here; at exposure time the
        // callback receives the current common and live params and decides what to do with them.
        boolean isSaveData = EcoSPHepler.getShareInstance().getBoolean("ga_upload", true);
        if (!isSaveData) { //获取存储的是否在有上传埋点的权限
            return;
        }
        QuavolixBiType biType = QuavolixBiType.TYPE_EXPOSURE_UNIQUE;//是否是一次性的，不是一次性的存在多次曝光，一次曝光曝光也是多次出发
        QuavolixBiConfig.Builder builder = QuavolixBiConfig.newBuilder().setFragment(fragment)
                .setEventName(gaEventName)
                .setPosition(postion)
                .setExposureRatio(1f)
                .setBiType(biType);
        builder.setExposureListener(new OnBiExposureListener() {
            @Override
            public boolean onInterceptExposure(String gaEventName, QuavolixBiEntity quavolixBiEntity) {
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.putAll(getCommonParams());
                if (isLiveRoom()) {
                    dataMap.putAll(getLiveExtraParams());
                }
                // A null callback makes the exposure a no-op.
                if (expored != null) {
                    expored.onExposed(dataMap);
                }
                return true;
            }

            @Override
            public void onExposure(boolean isFirst, String gaEventName, Map<String, Object> params) {
            }
        });
        QuavolixBiAgent.exposeView(view, builder.build());
    }

    /**
     * 监控一次关联的曝光事件清除
     *
     * @param fragment
     * @param view
     * @param position
     * @param gaEventName
     * @param mapListFromData
     */
    public void trackFragmentExposure(Fragment fragment, View view, int position, final String gaEventName, Map<String, Object> mapListFromData) {
        // Unique fragment exposure with no extra params.
        trackFragmentExposureInternal(fragment, view, position, gaEventName, mapListFromData, null, false);
    }

    /**
     * 监控一次关联的曝光事件清除
     *
     * @param fragment
     * @param view
     * @param position
     * @param gaEventName
     * @param mapListFromData
     * @param extra
     */
    public void trackFragmentExposureWithExtra(Fragment fragment, View view, int position, final String gaEventName, Map<String, Object> mapListFromData, Map<String, Object> extra) {
        // Unique fragment exposure whose extra params override the data params when reported.
        trackFragmentExposureInternal(fragment, view, position, gaEventName, mapListFromData, extra, false);
    }

    /**
     * 视图绑定型的曝光事件
     *
     * @param fragment
     * @param view
     * @param position
     * @param gaEventName
     * @param mapListFromData
     * @param extra
     * @param realTime        是否是实时曝光
     */
    public void trackFragmentExposureInternal(Fragment fragment, View view, int position, final String gaEventName, Map<String, Object> mapListFromData, Map<String, Object> extra, final boolean realTime) {
        // Same flow as trackActivityExposure, but bound to a fragment; the same ga_upload gate
        // applies.
        boolean isSaveData = EcoSPHepler.getShareInstance().getBoolean("ga_upload", true);
        if (!isSaveData) { //获取存储的是否在有上传埋点的权限
            return;
        }
        HashMap<String, Object> dataMap = new HashMap<>();
        if (mapListFromData != null) {
            dataMap.putAll(mapListFromData);
        }
        if (isLiveRoom()) {
            dataMap.putAll(getLiveExtraParams());
        }
        // The view must be non-null, because getId is called for this log line before
        // registration.
        LogUtils.debug(tag, "setQuavolixBiAgent: eventName = " + gaEventName + " ，viewID  = " + view.getId());
        QuavolixBiType biType = realTime ? QuavolixBiType.TYPE_EXPOSURE_REAL_TIME : QuavolixBiType.TYPE_EXPOSURE_UNIQUE;//是否是一次性的，不是一次性的存在多次曝光，一次曝光曝光也是多次出发
        QuavolixBiConfig.Builder builder = QuavolixBiConfig.newBuilder().setFragment(fragment)
                .setEventName(gaEventName)
                .setExtraParams(extra)
                .setParams(dataMap)
                .setPosition(position)
                .setExposureRatio(1f)
                .setBiType(biType);
        if (realTime) {
            builder.setBiType(QuavolixBiType.TYPE_EXPOSURE_REAL_TIME);
            builder.setNewExposureListener(new OnNewBiExposureListener() {
                @Override
                public void onExposure(boolean isFirst, String biEventName, Map<String, Object> params) {
                }

                @Override
                public void onExposureStart(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                    reportExposure(gaEventName, quavolixBiEntity, realTime, true);
                }

                @Override
                public boolean onInterceptExposure(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                    reportExposure(gaEventName, quavolixBiEntity, realTime, false);
                    return true;
                }
            });
        } else {
            builder.setExposureListener(new OnBiExposureListener() {
                @Override
                public boolean onInterceptExposure(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                    LogUtils.i("GaTest", "onInterpectExposure-->" + "-eventName->" + gaEventName);
                    reportExposure(gaEventName, quavolixBiEntity, realTime, true);
                    return true;
                }

                @Override
                public void onExposure(boolean isFirst, String biEventName, Map<String, Object> params) {
                    LogUtils.i("GaTest", "onExposureCompelete-->" + "--b-->" + isFirst + "---eventName->" + gaEventName);

                }
            });
        }
        // The fragment, event name, params and listener all travel in the built config.
        QuavolixBiAgent.exposeView(view, builder.build());
    }


    public void trackFragmentExposureWithFlag(Fragment fragment, View view, int position, final String gaEventName, Map<String, Object> extra, boolean realTime) {
        // The extra argument becomes the data params, as in trackActivityExposureWithFlag.
        trackFragmentExposureInternal(fragment, view, position, gaEventName, extra, null, realTime);
    }

    /**
     * 监控关联的实时曝光事件，同一 key 下只上报一次曝光
     *
     * @param fragment
     * @param view            监控的view控件
     * @param position
     * @param gaEventName
     * @param gaDataParams
     * @param key
     */
    public void trackFragmentRealTimeExposure(Fragment fragment, View view, int position, final String gaEventName, Map<String, Object> gaDataParams, Map<String, Object> gaExtrasParams, String key) {
        // Always real-time, with ratio 0.6f instead of 1f. It reports through
        // reportRealTimeExposure, so each event name's exposure is sent once per key until
        // clearExposure(key).
        boolean isSaveData = EcoSPHepler.getShareInstance().getBoolean("ga_upload", true);
        if (!isSaveData) { //获取存储的是否在有上传埋点的权限
            return;
        }
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        if (isLiveRoom()) {
            dataMap.putAll(getLiveExtraParams());
        }
        LogUtils.debug(tag, "setQuavolixBiAgent: eventName = " + gaEventName + " ，viewID  = " + view.getId());
        QuavolixBiType biType = QuavolixBiType.TYPE_EXPOSURE_REAL_TIME;//是否是一次性的，不是一次性的存在多次曝光，一次曝光曝光也是多次出发
        QuavolixBiConfig.Builder builder = QuavolixBiConfig.newBuilder().setFragment(fragment)
                .setEventName(gaEventName)
                .setExtraParams(gaExtrasParams)
                .setParams(dataMap)
                .setPosition(position)
                .setExposureRatio(0.6f)
                .setBiType(biType);
        builder.setBiType(QuavolixBiType.TYPE_EXPOSURE_REAL_TIME);
        builder.setNewExposureListener(new OnNewBiExposureListener() {
            @Override
            public void onExposure(boolean isFirst, String biEventName, Map<String, Object> params) {
            }

            @Override
            public void onExposureStart(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                // The start report is deduplicated by key; the intercept report carries the
                // duration and is sent each time it fires with a positive span.
                reportRealTimeExposure(gaEventName, quavolixBiEntity, true, key);
            }

            @Override
            public boolean onInterceptExposure(String biEventName, QuavolixBiEntity quavolixBiEntity) {
                reportRealTimeExposure(gaEventName, quavolixBiEntity, false, key);
                return true;
            }
        });

        QuavolixBiAgent.exposeView(view, builder.build());
    }

    /**
     * 增加直播曝光时使用的参数
     *
     * @param liveExtraParams
     */
    public void addLiveExtraParams(HashMap<String, Object> liveExtraParams) {
        // Merges into the existing live params, overwriting same keys; nothing is removed until
        // clearLiveExtraParams. A null map is ignored.
        if (liveExtraParams != null) {
            getLiveExtraParams().putAll(liveExtraParams);
        }
    }


    /**
     * 解析协议
     *
     * @param redirectUrl
     */
    public void handleProtocolUrl(String redirectUrl) {
        // An empty url flushes the deferred event at once. If RedirectUrlUtil.isNotRouteUrl is
        // true, the url's event_data JSON is merged into eventData and then flushed. Otherwise
        // nothing is sent, and eventData and pendingEventName stay as set until the next deferred
        // call replaces them.
        if (StringUtils.isEmpty(redirectUrl)) {
            flushPendingEvent();
        } else {
            if (RedirectUrlUtil.isNotRouteUrl(redirectUrl)) {
                String paramsInfo = EcoProtocolHelper.parseParams(redirectUrl);
                String eventDataStr = EcoStringUtils.getTrimmedStringFromJson(paramsInfo, "event_data");
                parseJsonInto(eventDataStr, getEventData());
                flushPendingEvent();
            }
        }
    }

    /**
     * 清楚公共参数
     */
    public void clearCommonParams() {
        // Only the common params are cleared; live params and exposure records stay.
        getCommonParams().clear();
    }

    /**
     * 清楚某一个渠道id的曝光时间
     */
    public void clearSaleChannelExposure(List<SaleChannelTypeDo> saleChannelTypeDos) {
        if (saleChannelTypeDos != null && saleChannelTypeDos.size() > 0) {
            for (int i = 0; i < saleChannelTypeDos.size(); i++) {
                // The tag is "sign_" plus the channel name, e.g. a channel named abc clears tag
                // sign_abc. An empty or null list does nothing.
                clearExposure("sign_" + saleChannelTypeDos.get(i).name);
            }
        }
    }

    /**
     * 清除曝光数据
     *
     * @param tag
     */
    public void clearExposure(String tag) {
        if (StringUtils.isNotEmpty(tag)) {
            // Empties the list but keeps it in the map (creating an empty one if the tag had
            // none), so exposures under that tag are reported again.
            getExposureList(tag).clear();
        }
    }

    /**
     * 清除直播额外参数
     */
    public void clearLiveExtraParams() {
        getLiveExtraParams().clear();
    }

    /**
     * 延迟发送数据
     *
     * @param extras
     * @param redirectUrl
     * @param gaEventName
     */
    public void sendEventWithParams(Map<String, Object> extras, String redirectUrl, String gaEventName) {
        // The name is set before handleProtocolUrl so the flush posts under gaEventName. Extras
        // are not merged with common params and get no action; for a route url nothing is sent
        // now.
        setPendingEventName(gaEventName);
        HashMap<String, Object> eventData = getEventData();
        eventData.clear();
        if (extras != null) {
            eventData.putAll(extras);
        }
        handleProtocolUrl(redirectUrl);
    }

    /**
     * 用view tag 绑定的曝光时间 发送曝光数据
     *
     * @param view
     * @param tag
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendExposureOnceWithTagKey(View view, int tag, String gaEventName, Map<String, Object> gaDataParams) {
        if (view == null) {
            sendExposureEvent(gaEventName, gaDataParams);
        } else {
            // The tag id marks the view as already exposed and must be an app resource id, as
            // View.setTag(int, Object) requires. A null view carries no mark, so every call sends.
            if (view.getTag(tag) == null) {   //没有曝光
                sendExposureEvent(gaEventName, gaDataParams);
                view.setTag(tag, true);
            }
        }

    }


    /**
     * 用view tag 绑定的曝光时间 发送曝光数据
     *
     * @param view
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendExposureOnceByViewTag(View view, String gaEventName, Map<String, Object> gaDataParams) {
        if (view == null) {
            sendExposureEvent(gaEventName, gaDataParams);
        } else {
            // Uses the fixed view_ga_exposure_tag id, so marks set here and by
            // sendExposureOnceWithTagKey with another id are tracked separately.
            if (view.getTag(R.id.view_ga_exposure_tag) == null) {   //没有曝光
                sendExposureEvent(gaEventName, gaDataParams);
                view.setTag(R.id.view_ga_exposure_tag, true);
            }
        }

    }

    /**
     * 曝光事件
     *
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendExposureEvent(String gaEventName, Map<String, Object> gaDataParams) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        // Common params override caller params, but action and event are put last and override
        // both; e.g. params {action:5} still send action 1.
        dataMap.putAll(getCommonParams());
        dataMap.put("action", 1);
        dataMap.put("event", gaEventName);
        sendEvent(dataMap);
    }

    /**
     * 点击事件
     *
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendClickEvent(String gaEventName, Map<String, Object> gaDataParams) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        dataMap.putAll(getCommonParams());
        // Same merge order as sendExposureEvent, with action 2.
        dataMap.put("action", 2);
        dataMap.put("event", gaEventName);
        sendEvent(dataMap);
    }

    /**
     * action 为 3 的事件
     *
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendDismissEvent(String gaEventName, Map<String, Object> gaDataParams) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        dataMap.putAll(getCommonParams());
        // Same merge order as sendExposureEvent, with action 3.
        dataMap.put("action", 3);
        dataMap.put("event", gaEventName);
        sendEvent(dataMap);
    }

    /**
     * 配置埋点 点击事件
     *
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendEventWithPending(String gaEventName, Map<String, Object> gaDataParams, String pendingEventName) {
        // Writes into the shared eventData map, so any deferred event still waiting is replaced.
        // Action is 3 with no redirect url and 2 with one; e.g. an empty url gives action 3 and an
        // immediate send. Common params go in last, so a common key named action or event
        // overrides the values just set.
        HashMap<String, Object> dataMap = getEventData();
        dataMap.clear();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        int action = TextUtils.isEmpty(pendingEventName) ? 3 : 2;
        dataMap.put("action", action);
        dataMap.put("event", gaEventName);
        dataMap.putAll(getCommonParams());
        // Clearing the custom name makes the flush go through sendEvent under BI_EVENT_NAME, which
        // needs the "event" key set above.
        setPendingEventName("");
        // The redirect url decides whether the event is flushed now; a route url leaves it waiting
        // in eventData.
        handleProtocolUrl(pendingEventName);
    }

    /**
     * 配置埋点action操作值
     *
     * @param action
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendEventWithAction(int action, String gaEventName, Map<String, Object> gaDataParams) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        dataMap.putAll(getCommonParams());
        dataMap.put("action", action);
        dataMap.put("event", gaEventName);
        // Posts directly under the literal name "event", skipping sendEvent's "event" key check
        // and its live-room params.
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("event", dataMap);
    }

    /**
     * 配置埋点action操作值
     *
     * @param action
     * @param gaEventName
     * @param gaDataParams
     */
    public void sendActionEvent(int action, String gaEventName, Map<String, Object> gaDataParams) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        dataMap.putAll(getCommonParams());
        dataMap.put("action", action);
        dataMap.put("event", gaEventName);
        // Same map as sendEventWithAction, but sent through sendEvent, so it goes under
        // BI_EVENT_NAME and may gain live params.
        sendEvent(dataMap);
    }

    /**
     * A button of a popup clicked: a click event (action 2) whose data carries the button's name
     * when it has one.
     */
    public void sendPopupClickEvent(String gaEventName, HashMap<String, Object> gaDataParams, String buttonName) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        // An empty or null name adds no key; sendClickEvent then adds common params, action 2 and
        // the event name.
        if (!TextUtils.isEmpty(buttonName)) {
            dataMap.put("button_name", buttonName);
        }
        sendClickEvent(gaEventName, dataMap);
    }

    /**
     * A click that opens redirectUrl afterwards: sent as sendEventWithPending sends it.
     */
    public void trackClick(String gaEventName, Map<String, Object> gaDataParams, String redirectUrl) {
        // Action 2 if redirectUrl is non-empty, otherwise 3; it may be deferred as described in
        // sendEventWithPending.
        sendEventWithPending(gaEventName, gaDataParams, redirectUrl);
    }

    /**
     * Identical to trackClick.
     */
    public void click(String gaEventName, Map<String, Object> gaDataParams, String redirectUrl) {
        sendEventWithPending(gaEventName, gaDataParams, redirectUrl);
    }

    /**
     * An event with no action (a video's play times): the params with the common ones, under
     * BI_EVENT_NAME.
     */
    public void onEvent(String gaEventName, HashMap<String, Object> gaDataParams) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        dataMap.putAll(getCommonParams());
        // Unlike the other send methods, no action key is set; event still overrides any
        // same-named param.
        dataMap.put("event", gaEventName);
        sendEvent(dataMap);
    }

    /**
     * A fragment's exposure whose data carries the page id (pid, the channel) too.
     */
    public void trackExposureWithPid(Fragment fragment, View view, int position, String gaEventName, HashMap<String, Object> gaDataParams, Map<String, Object> extra, String pid) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (gaDataParams != null) {
            dataMap.putAll(gaDataParams);
        }
        // pid overwrites any pid in gaDataParams; a null pid is stored as a null value. Reported
        // as a unique, non-real-time exposure.
        dataMap.put("pid", pid);
        trackFragmentExposureInternal(fragment, view, position, gaEventName, dataMap, extra, false);
    }

    /**
     * 延迟发送事件
     *
     * @param params
     * @param eventName
     */
    public void sendEventFromData(Map<String, Object> params, String eventName) {
        // Defers the params only: no name, action or common params are added. Because the custom
        // name is cleared, the flush goes through sendEvent and is dropped unless the params or
        // the url's event_data supply an "event" key.
        HashMap<String, Object> eventData = getEventData();
        eventData.clear();
        if (params != null) {
            eventData.putAll(params);
        }
        setPendingEventName("");
        // eventName is handed to handleProtocolUrl as the url, not used as an event name.
        handleProtocolUrl(eventName);
    }

    /**
     * Returns the internal map itself, so callers' changes affect later events.
     */
    public HashMap<String, Object> getLiveExtraParams() {
        if (liveExtraParams == null) {
            liveExtraParams = new HashMap<>();
        }
        return liveExtraParams;
    }

    /**
     * Returns the internal map itself, lazily created; isLiveRoom and every merge read it at call
     * time.
     */
    public Map<String, Object> getCommonParams() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }
        return commonParams;
    }
}
