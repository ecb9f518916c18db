/*
 * Reports view exposure events to the QuavolixBiAgent analytics library for one fragment.
 * reportExposure checks a stored upload switch, merges node event parameters into the caller's
 * map, and registers the view with a unique-exposure configuration. buildParams turns a recorded
 * entity into a parameter map holding the page name, view path, detail and AB data, list position
 * and timing.
 */
package com.oblatia.ecobase.manager;

import android.text.TextUtils;
import android.view.View;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.util.QuavolixBiUtil;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * quavolix Bi 上传帮助类
 */
public class QuavolixBiAgentHelper {
    private EcoBaseFragment fragment;
    /**
     * Computed once by getPageName and then kept, even if setFragment later assigns a different
     * fragment.
     */
    private String cachedPageName;

    private String getPageName() {
        if (!TextUtils.isEmpty(cachedPageName)) return cachedPageName;
        if (getFragment() != null) {
            cachedPageName = getFragment().getClass().getSimpleName();
        } else {
            cachedPageName = getClass().getSimpleName();
        }
        return cachedPageName;
    }

    private static HashMap<String, Object> buildParams(QuavolixBiEntity entity, boolean withoutTime) {
        HashMap<String, Object> params = new HashMap<>();

        // The view comes from a reference that may be empty. If it is empty, or no page name can
        // be resolved, the method returns null instead of a map.
        View targetView = entity.viewRef.get();
        String paramPageName = "";
        if (targetView != null) {
            paramPageName = QuavolixBiUtil.getPageName(targetView, entity.pageSource);
        }
        if (StringUtils.isEmpty(paramPageName)) {
            return null;
        }

        params.put("pageName", paramPageName);//当前页面名称,必填

        Map<String, Object> paramDetailInfo = entity.detailInfo;
        if (paramDetailInfo != null) {
            params.put("detailInfo", paramDetailInfo);
        }
        String paramViewPath = entity.viewPath;
        params.put("viewPath", paramViewPath);
        Map<String, Object> paramAbTest = entity.abTest;
        if (paramAbTest != null) {
            params.put("abtest", paramAbTest);//AB对照信息
        }
        int paramListIndex = entity.position;
        // -1 means there is no list position, so the key is left out.
        if (paramListIndex != -1) {
            params.put("listIndex", paramListIndex);//列表卡片位置
        }

        // Timing goes into a nested map, where diff is end minus begin. For example, begin 1000
        // and end 1600 give diff 600.
        if (!withoutTime) {
            HashMap<String, Object> mapTime = new HashMap<>();
            mapTime.put("begin", entity.exposureStartTime);
            mapTime.put("end", entity.exposureEndTime);
            mapTime.put("diff", entity.exposureEndTime - entity.exposureStartTime);
            params.put("time", mapTime);
        }

        return params;
    }

    public EcoBaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void reportExposure(View view, int pos, String viewType, HashMap<String, Object> relatedIdMap) {
        // Uploads stay on unless the ga_upload preference has been stored as false.
        if (!EcoSPHepler.getInstance().getBoolean("ga_upload", true)) return;

        if (relatedIdMap == null) {
            relatedIdMap = new HashMap<>();
        }
        Map<String, Object> map = NodeEventManager.getInstance().getNodeEventParams();
        // The node event values are written into the caller's own map and replace any entries with
        // the same keys.
        relatedIdMap.putAll(map);
        QuavolixBiAgent.trackView(
                view,
                QuavolixBiConfig.newBuilder()//
                        .setFragment(getFragment())//
                        .setEventName(viewType)//
                        .setParams(relatedIdMap)//
                        .setPosition(pos)//
                        .setExposureRatio(0.1f)//
                        .setBiType(QuavolixBiType.TYPE_EXPOSURE_UNIQUE)//
                        .build()//
        );
    }

}
