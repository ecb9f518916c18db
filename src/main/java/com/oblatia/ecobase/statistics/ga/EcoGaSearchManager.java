/*
 * Singleton that reports search analytics under the fixed event name "search-static". It holds
 * search state that callers set and read between screens (keyword, location and pos_id); mapPosId
 * turns a search type constant into a pos_id. reportSearchStatic posts a given map at once, while
 * trackSearchExposure registers a view with QuavolixBiAgent so its params are posted when the
 * agent reports the exposure. Unlike EcoGaManager, no common or live-room params are added.
 */
package com.oblatia.ecobase.statistics.ga;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.callback.OnNewBiExposureListener;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类的主要作用为：上报搜索的曝光数据 search-static
 */
public class EcoGaSearchManager {
    public static final String SEARCH_EVENT_NAME = "search-static";
    /**
     * Search types accepted by mapPosId, each with its own pos_id.
     */
    public final static int SEARCH_TYPE_10 = 10;
    public final static int SEARCH_TYPE_20 = 20;
    public final static int SEARCH_TYPE_30 = 30;
    public final static int SEARCH_TYPE_40 = 40;
    public final static int SEARCH_TYPE_50 = 50;
    public final static int SEARCH_TYPE_60 = 60;
    public final static int SEARCH_TYPE_70 = 70;
    public final static int SEARCH_TYPE_80 = 80;
    public final static int SEARCH_TYPE_90 = 90;

    /**
     * Search state held on the singleton; nothing here resets it.
     */
    private String location;
    private String keyword;            //  tracker关键字
    private int posId;            //  tracker pos_id
    private static class InstanceHolder {
        static final EcoGaSearchManager INSTANCE = new EcoGaSearchManager();
    }

    public static EcoGaSearchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 发送BI数据
     *
     * @param eventData
     */
    private void sendSearchStatic(HashMap<String, Object> eventData) {
        if (eventData == null) {
            return;
        }
        // Posts a copy of the caller's map.
        HashMap<String, Object> eventData1 = new HashMap<>(eventData);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent(SEARCH_EVENT_NAME, eventData1);
    }

    /**
     * 将搜索 type 映射到 pos_id，未匹配的 type 保留当前 pos_id
     * @param type  搜索类型
     */
    public int mapPosId(int type) {
        // Types are compared one by one, and a match also stores the result in posId. For example,
        // type 50 gives 49 and type 40 gives 50, while an unlisted type such as 15 returns the
        // current posId unchanged (0 before any set).
        if (type == SEARCH_TYPE_10) {
            posId = 46;
        } else if (type == SEARCH_TYPE_20) {
            posId = 47;
        } else if (type == SEARCH_TYPE_30) {
            posId = 48;
        } else if (type == SEARCH_TYPE_50) {
            posId = 49;
        } else if (type == SEARCH_TYPE_40) {
            posId = 50;
        } else if (type == SEARCH_TYPE_60) {
            posId = 53;
        } else if (type == SEARCH_TYPE_70) {
            posId = 54;
        } else if (type == SEARCH_TYPE_80) {
            posId = 57;
        } else if (type == SEARCH_TYPE_90) {
            posId = 58;
        }
        return posId;
    }

    public int getPosId() {
        return posId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Where on the search page the last search started (a history or hot-word group title). */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPosId(int posId) {
        this.posId = posId;
        LogUtils.debug("EcoGaSearchManager", "协议跳转搜索保存的pos_id-->" + this.posId);
    }

    /**
     * 上报搜索静态事件
     *
     * @param gaDataParams
     */
    public void reportSearchStatic(HashMap<String, Object> gaDataParams) {
        // A null map is ignored; an empty one is still posted.
        if (gaDataParams == null) {
            return;
        }
        sendSearchStatic(gaDataParams);
    }


    /**
     * 上报搜索界面曝光数据
     *
     * @param fragment        当前fragment
     * @param view            view
     * @param position        位置
     * @param gaEventName     事件名称
     * @param mapListFromData 曝光携带数据
     */
    public void trackSearchExposure(final Fragment fragment, View view, int position, final String gaEventName, Map<String, Object> mapListFromData) {
        // Same ga_upload gate as EcoGaManager, defaulting to true.
        boolean isSaveData = EcoSPHepler.getShareInstance().getBoolean("ga_upload", true); //获取存储的是否在有上传历史数据的权限
        if (!isSaveData) {
            return;
        }
        HashMap<String, Object> dataMap = new HashMap<>();
        if (mapListFromData != null) {
            dataMap.putAll(mapListFromData);
        }
        QuavolixBiType biType = QuavolixBiType.TYPE_EXPOSURE_UNIQUE;//是否是一次性的，不是一次性的存在多次曝光，一次曝光曝光也是多次出发
        QuavolixBiConfig.Builder builder = QuavolixBiConfig.newBuilder().setFragment(fragment)
                .setEventName(gaEventName)
                .setParams(dataMap)
                .setPosition(position)
                .setExposureRatio(1.0f)
                .setBiType(biType)
                .setNewExposureListener(new OnNewBiExposureListener() {
                    @Override
                    public void onExposure(boolean isFirst, String gaEventName, Map<String, Object> params) {
                    }

                    @Override
                    public void onExposureStart(String gaEventName, QuavolixBiEntity quavolixBiEntity) {
                    }

                    // Only onInterceptExposure reports, posting the params given at registration
                    // under search-static; the start and onExposure callbacks are empty.
                    @Override
                    public boolean onInterceptExposure(String gaEventName, QuavolixBiEntity quavolixBiEntity) {
                        LogUtils.i("EcoGaSearchManager", "onInterpectExposure---" + gaEventName);
                        // fragment must be non-null; it is used here and for the activity lookup
                        // below.
                        LogUtils.verbose("EcoGaSearchManager", "QuavolixBiAgent--gaEventName--->" + quavolixBiEntity.eventName + "---getFragment()-->" + fragment.hashCode());
                        HashMap<String, Object> dataMap = new HashMap<>();
                        dataMap.putAll(quavolixBiEntity.params);
                        GaController.getInstance(QuavolixFramework.getContext()).onEvent(SEARCH_EVENT_NAME, dataMap);
                        return true;
                    }
                });
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            String curActivityName = activity.getClass().getSimpleName();
            // When the host activity's simple class name matches, a bottom margin of minus 40 dp,
            // in pixels, is set on the config. A fragment without an activity skips this.
            if ("SeeyouActivity".equals(curActivityName)) { //美柚首页，需要加底边距
                LogUtils.i("EcoGaSearchManager", "==当前页面是美柚首页，需要加底边距===");
                builder.setBottomMargin(-DeviceUtils.dpToPx(QuavolixFramework.getContext(), 40.0F));
            }
        }
        QuavolixBiConfig biConfig = builder.build();
        QuavolixBiAgent.exposeView(view, biConfig);
    }
}
