/*
 * Sends analytics events and view-exposure reports through one shared instance. Most event senders
 * go through sendGaEvent, which checks the "ga_upload" preference (default true), merges the node
 * event params into the detail map and hands it to GaController. Exposure tracking wraps a view in
 * a QuavolixBiEntity, turns it into a map with buildEntityParams and posts it to "/whmd-bg"
 * through IStat, unless the page is filtered or the entity ignores upload. A separate POST for
 * exposure data is built in loadExposeData, and reloadExposeData's callback leaves the result
 * unused.
 */
package com.oblatia.ecobase.statistics.exposure;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.util.FilterUtil;
import com.quavolix.wukong.analytics.util.QuavolixBiUtil;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.entitys.EcoExposeDo;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EcoExposeManager {
    /**
     * TYPE_ITEM is the only value that makes loadExposeData send "you_item_id". Every other value,
     * TYPE_SUBJECT and TYPE_TOPIC included, sends "you_special_subject_id". The type is also sent
     * as "flag".
     */
    public final static int TYPE_SUBJECT = 1;//主题
    public final static int TYPE_TOPIC = 2;//话题
    public final static int TYPE_ITEM = 3;//商品

    /**
     * Holder class: the instance is built the first time getInstance touches Instance, and the
     * JVM's class initialization makes that happen only once across threads.
     */
    private static class Instance {
        private static EcoExposeManager instance = new EcoExposeManager();
    }

    private EcoExposeManager() {
    }

    public static EcoExposeManager getInstance() {
        return Instance.instance;
    }


    /**
     * A non-null map passed in is changed in place and returned, so callers see the node params
     * added to their own map. Node params overwrite keys of the same name. A null map gives a
     * fresh map holding only the node params.
     */
    private HashMap<String, Object> mergeNodeEventParams(HashMap<String, Object> detailInfo) {
        if (detailInfo == null) {
            detailInfo = new HashMap<>();
        }
        detailInfo.putAll(NodeEventManager.getInstance().getNodeEventParams());
        return detailInfo;
    }

    private void sendGaEvent(String eventName, HashMap<String, Object> data) {
        boolean gaUpload = EcoSPHepler.getInstance().getBoolean("ga_upload", true);
        if (!gaUpload) {
            return;
        }
        // Any exception from merging or from GaController is printed and swallowed, so callers
        // never see a failure.
        try {
            data = mergeNodeEventParams(data);
            GaController.getInstance(getContext()).onEvent(eventName, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when an exception is thrown. A filtered page and an upload skipped by
     * ignoreUpload both count as success. isExposed is set before the filter check, so a filtered
     * entity is still marked exposed.
     */
    private boolean sendBiEntity(QuavolixBiEntity biEntity, boolean isUpdateTimes) {
        try {
            HashMap<String, Object> sendMap = buildEntityParams(biEntity, isUpdateTimes);
            biEntity.isExposed.set(true);
            if (sendMap != null) {
                Object pageNameObject = sendMap.get("pageName");
                if (pageNameObject instanceof String) {
                    String pageName = (String) pageNameObject;
                    // Pages matched by FilterUtil return success without any upload.
                    if (FilterUtil.isFiltered(pageName)) {
                        return true;
                    }
                }
            }
            if (!biEntity.ignoreUpload) {
                ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd-bg", sendMap);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 请求曝光数据接口
     */
    private void loadExposeData(int type, long id, ReLoadCallBack<EcoExposeDo> reLoadCallBack) {
        // A new DataManager is made for each request. The request is a POST to exposeDataUrl with
        // the params below.
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.exposeDataUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {

                // TreeMap keeps the params sorted by key. For example, type 3 and id 42 give
                // content={"you_item_id":42} and flag=3.
                Map<String, Object> args = new TreeMap<>();
                args.put("flag", type);
                try {
                    JsonObject contentObject = new JsonObject();
                    if(type == TYPE_ITEM) {
                        contentObject.addProperty("you_item_id", id);
                    }else{
                        contentObject.addProperty("you_special_subject_id", id);
                    }
                    args.put("content",contentObject);
                }catch (Exception e){
                    LogUtils.logException("Exception", e);
                }
                return args;
            }
            @Override
            public boolean isPost() {
                return true;
            }

        }, reLoadCallBack);
    }


    /**
     * Returns null when the view has been garbage-collected or no page name can be resolved,
     * because pageName then stays "". The time block is added only when isUpdateTimes is false.
     * For example, begin 1000 and end 1600 give diff 600.
     */
    private HashMap<String, Object> buildEntityParams(QuavolixBiEntity biEntity, boolean isUpdateTimes) {
        HashMap<String, Object> sendMap = new HashMap<>();
        String pageName = "";
        View view = biEntity.viewRef.get();

        if (view != null) {
            pageName = QuavolixBiUtil.getPageName(view, biEntity.pageTag);
        }

        if (StringUtils.isEmptyOrNull(pageName)) {
            return null;
        }
        sendMap.put("pageName", pageName);

        Map<String, Object> detailInfo = biEntity.detailInfo;
        if (null != detailInfo) {
            sendMap.put("detailInfo", detailInfo);
        }

        String eventName = biEntity.eventName;
        sendMap.put("eventName", eventName);

        Map<String, Object> abTest = biEntity.abTest;
        if (null != abTest) {
            sendMap.put("abtest", abTest);
        }

        // -1 means the entity has no list position, so "listIndex" is left out.
        int listIndex = biEntity.position;
        if (listIndex != -1) {
            sendMap.put("listIndex", listIndex);
        }
        if (!isUpdateTimes) {
            HashMap<String, Object> timeMap = new HashMap<>();
            timeMap.put("begin", biEntity.exposureStartTime);
            timeMap.put("end", biEntity.exposureEndTime);
            timeMap.put("diff", biEntity.exposureEndTime - biEntity.exposureStartTime);
            sendMap.put("time", timeMap);
        }
        // event_time is the current epoch milliseconds as a string, taken when the map is built,
        // not when the exposure happened.
        sendMap.put("event_time", "" + System.currentTimeMillis());
        sendMap.put("page_time", ChannelUtil.getPageTime2());
        return sendMap;
    }


    /**
     * Builds the same map trackExposure would send, but returns it instead of uploading and skips
     * the ga_upload check. isUpdateTimes is true, so there is no "time" block. The result is null
     * when the page name cannot be resolved. detailInfo is changed in place by the node-param
     * merge.
     */
    public HashMap<String, Object> buildExposeParams(View view, String eventName, int position, HashMap<String, Object> detailInfo) {
        QuavolixBiEntity biEntity = new QuavolixBiEntity();
        biEntity.viewRef = new java.lang.ref.WeakReference<>(view);
        biEntity.eventName = eventName;
        biEntity.position = position;
        biEntity.detailInfo = mergeNodeEventParams(detailInfo);
        return buildEntityParams(biEntity, true);
    }


    /**
     * 上送全埋点
     *
     * @param fragment
     */
    public void trackFragment(Fragment fragment) {
        // Passes false for isOnResume.
        trackFragmentWithFlag(fragment, false);
    }


    /**
     * Failures from QuavolixBiAgent are logged, not thrown.
     */
    public void trackFragmentWithFlag(Fragment fragment, boolean isOnResume) {
        try {
            QuavolixBiAgent.pauseFragment(fragment, isOnResume);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }


    /**
     * Unlike the other senders, this does not check the ga_upload preference and does not merge
     * node params. It posts only action and event to "/event".
     */
    public final void sendEventGa(String action, String event) {
        try {
            HashMap<String, Object> sendMap = new HashMap<>();
            sendMap.put("action", action);
            sendMap.put("event", event);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", sendMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's map is passed straight through, so the node-param merge changes it in place.
     */
    public final void sendClickGa(HashMap<String, Object> detailInfo) {
        sendGaEvent("/whmd-click", detailInfo);
    }

    public void sendPageGa(String eveTag, HashMap<String, Object> detailInfo) {
        // An empty or null tag drops the event silently.
        if (TextUtils.isEmpty(eveTag)) return;
        sendGaEvent(eveTag, detailInfo);
    }

    public final void sendPageEvent(HashMap<String, Object> detailInfo) {
        sendGaEvent("/page", detailInfo);
    }

    /**
     * Copies into a new map, so the caller's detailInfo is not changed. Because "event" is put
     * before putAll, an "event" key inside detailInfo overrides the event argument.
     */
    public final void sendBgEvent(String event, HashMap<String, Object> detailInfo) {
        HashMap<String, Object> sendMap = new HashMap<>();
        if (!TextUtils.isEmpty(event)) {
            sendMap.put("event", event);
        }
        if (detailInfo != null) {
            sendMap.putAll(detailInfo);
        }
        sendGaEvent("/whmd-bg", sendMap);
    }

    /**
     * Same building rules as sendBgEvent, but sent to "/whmd-click".
     */
    public final void sendClickEvent(String event, HashMap<String, Object> detailInfo) {
        HashMap<String, Object> sendMap = new HashMap<>();
        if (!TextUtils.isEmpty(event)) {
            sendMap.put("event", event);
        }
        if (detailInfo != null) {
            sendMap.putAll(detailInfo);
        }
        sendGaEvent("/whmd-click", sendMap);
    }

    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * 全埋点曝光中间方法
     */
    public void trackExposure(View view, String eventName, int position, HashMap<String, Object> detailInfo) {
        // The preference is checked before any entity is built, so nothing is marked exposed when
        // uploads are off. isUpdateTimes is true, so no time block is sent. The boolean result of
        // sendBiEntity is ignored.
        boolean gaUpload = EcoSPHepler.getInstance().getBoolean("ga_upload", true);
        if (!gaUpload) {
            return;
        }
        QuavolixBiEntity biEntity = new QuavolixBiEntity();
        biEntity.viewRef = new java.lang.ref.WeakReference<>(view);
        biEntity.eventName = eventName;
        biEntity.position = position;
        biEntity.detailInfo = mergeNodeEventParams(detailInfo);
        sendBiEntity(biEntity, true);

    }
    /**
     * 请求曝光数据接口
     */
    public void  reloadExposeData(int type,long id){
        // The success and failure handlers are empty, so the response is not used by this class.
        loadExposeData(type,id, new ReLoadCallBack<EcoExposeDo>() {
            @Override
            public Class<EcoExposeDo> getDataClass() {
                return EcoExposeDo.class;
            }

            @Override
            public void loadSuccess(String source, EcoExposeDo ecoExposeDo) {

            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {

            }
        });
    }
}
