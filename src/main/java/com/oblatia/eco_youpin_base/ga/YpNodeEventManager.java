/*
 * Holds the tracking state and turns it into HTTP GET uploads. commonParams keeps page, source
 * page, action, device and install flags across events, while pendingParams holds extras for a
 * single event. send merges both into a key-sorted map, clears the pending extras, joins the
 * result as key=value pairs and uploads it on a background task to getApiHost. bindTraceData
 * copies trace params and common params onto a view as tags. None of the methods are synchronized,
 * so state is shared by every caller.
 */
package com.oblatia.eco_youpin_base.ga;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.oblatia.eco_youpin_base.R;
import com.oblatia.eco_youpin_base.constants.EcoYouPinConstant;
import com.oblatia.eco_youpin_base.http.API;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class YpNodeEventManager {

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_VERSION = "v";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_PHONE_MODE = "phone_mode";// 手机型号
    public static final String KEY_MY_UID = "myuid";
    public static final String KEY_EXP_ID = "exp_id";
    public static final String KEY_NET_TYPE = "net_type";
    public static final String KEY_TID = "tid";
    private static final String KEY_GENERATION = "generation";
    public static final String KEY_TIME = "time";
    public static final String KEY_PAGE = "page";    //页面标签
    public static final String KEY_SOURCE_PAGE = "sourcepage";    //来源页面
    public static final String KEY_IP = "ip";    // IP地址
    public static final String KEY_ACTION = "action";    // 行为，例如enter/quit
    public static final String KEY_TB_USERNAME = "tbusername";
    public static final String KEY_IS_JD_INSTALLED = "is_jd_installed";
    public static final String KEY_IS_TB_INSTALLED = "is_tb_installed";
    public static final String KEY_IS_TT_INSTALLED = "is_tt_installed";
    public static final String KEY_IS_PDD_INSTALLED = "is_pdd_installed";
    public static final String KEY_AB_ISOL = "ab_isol";
    /**
     * Sent under the generation key; it is added once and never changed.
     */
    private static final int GENERATION_VALUE = 2;
    private static String TAG = "YpNodeEventManager";
    private String apiHost;
    private String webPage;
    private String lastWebPage;
    /**
     * Set by init, or filled lazily from the framework by getContext on first use.
     */
    private Context context;
    // 定义公用参数
    private Map<String, Object> commonParams = new LinkedTreeMap<>();
    /**
     * Extras for one event only: send empties the map after every upload, and putPendingParams
     * clears it before adding.
     */
    private Map<String, Object> pendingParams = new LinkedTreeMap<>();
    private Map<String, Object> appParams = new LinkedTreeMap<>();
    /**
     * A HashMap, so there is no key order; send never includes it, and only bindTraceData and
     * getTraceParams read it.
     */
    private Map<String, Object> traceParams = new HashMap<>();

    private HttpHelper httpHelper = new HttpHelper();
    private Gson gson = new Gson();


    private YpNodeEventManager() {
    }

    public static YpNodeEventManager getInstance() {
        // The holder class creates the instance on first access, and the JVM's class
        // initialization makes that creation happen once.
        return Instance.instance;
    }

    public void init(Context context, String apiHost) {
        this.context = context;
        this.apiHost = apiHost;
    }

    public String getApiHost() {
        // An empty or missing host falls back to API.taeClickStatsUrl and stores it; a later init
        // call can still replace it.
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = API.taeClickStatsUrl;
        }
        return apiHost;
    }


    /**
     * @param keyValuePairs Map形式参数
     * @return 返回 key=value字符串形式参数，以&分隔
     */
    public static String buildQueryString(Map<String, Object> keyValuePairs) {
        // Example: a map holding a=1 and b=x gives "a=1&b=x", an empty map gives "", and a null
        // value is appended as "null".
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iterator = keyValuePairs.entrySet().iterator();
        boolean isFirst = true;
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {

            // Puts a separator before every entry except the first.
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("&");
            }
            entry = iterator.next();
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return stringBuilder.toString();
    }

    public Context getContext() {
        // When init was never called, the value of QuavolixFramework.getContext() is cached here and used
        // from then on.
        if (context == null) {
            context = QuavolixFramework.getContext();
        }
        return context;
    }

    private void uploadAsync(Context context, String queryString) {
        // The GET runs on a ThreadUtil task, and its result is discarded because onExcute returns
        // null.
        ThreadUtil.addTaskForTodaySaleIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // get方式上传
                EcoHttpManager.getInstance().requestEcoGet(context, getApiHost(), queryString);
                return null;
            }

            @Override
            public void onFinish(Object object) {

            }
        });
    }

    public void bindTraceData(View tab, String traceData) {
        if (tab == null) {
            return;
        }
        // The raw string and the merged map go under separate tag ids, so readers of the view can
        // use either one.
        tab.setTag(R.id.trace_data, traceData);
        //透传业务标识
        Map<String, Object> map = new HashMap<>(getTraceParams());
        // Added after the trace params, so a common param wins over a trace param with the same
        // key.
        map.putAll(getCommonParams());
        tab.setTag(R.id.trace_data_map, map);
    }

    public void addParams(Map<String, ?> map) {
        // A null map is ignored; the added entries wait in the pending map until the next send.
        if (pendingParams == null) {
            pendingParams = new LinkedHashMap<>();
        }
        if (map != null) {
            pendingParams.putAll(map);
        }
    }

    public void addParam(String key, Object value) {
        if (pendingParams == null) {
            pendingParams = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(key)) {
            pendingParams.put(key, value);
        }
    }

    /**
     * common Param：常用参数
     */
    public Map<String, Object> getCommonParams() {
        // Most keys are filled only on first call (install checks, IP, model), but login state and
        // network type are refreshed on every call, so each event reflects them as they are at
        // send time.
        if (commonParams == null) {
            commonParams = new LinkedHashMap<>();
        }

        if (!commonParams.containsKey(YpNodeEventManager.KEY_IS_TB_INSTALLED)) {
            commonParams.put(YpNodeEventManager.KEY_IS_TB_INSTALLED, AppUtils.isTaobaoInstalled(getContext()));
        }
        if (!commonParams.containsKey(YpNodeEventManager.KEY_IS_TT_INSTALLED)) {
            commonParams.put(YpNodeEventManager.KEY_IS_TT_INSTALLED, AppUtils.isLitetaoInstalled(getContext()));
        }
        if (!commonParams.containsKey(YpNodeEventManager.KEY_IS_JD_INSTALLED)) {
            commonParams.put(YpNodeEventManager.KEY_IS_JD_INSTALLED, AppUtils.isJdInstalled(getContext()));
        }
        if (!commonParams.containsKey(YpNodeEventManager.KEY_IS_PDD_INSTALLED)) {
            commonParams.put(YpNodeEventManager.KEY_IS_PDD_INSTALLED, AppUtils.isPinduoduoInstalled(getContext()));
        }

        if (!commonParams.containsKey(YpNodeEventManager.KEY_IP)) {
            commonParams.put(YpNodeEventManager.KEY_IP, AppUtils.getLocalIpAddress(getContext()));
        }

        if (!commonParams.containsKey(YpNodeEventManager.KEY_GENERATION)) {
            commonParams.put(YpNodeEventManager.KEY_GENERATION, GENERATION_VALUE);
        }

        if (!commonParams.containsKey(YpNodeEventManager.KEY_TIME)) {
            // Time, page and source page default to "", so lookups of them return "" rather than
            // null before any set call.
            commonParams.put(YpNodeEventManager.KEY_TIME, "");
        }

        if (!commonParams.containsKey(YpNodeEventManager.KEY_PAGE)) {
            commonParams.put(YpNodeEventManager.KEY_PAGE, "");
        }

        if (!commonParams.containsKey(YpNodeEventManager.KEY_SOURCE_PAGE)) {
            commonParams.put(YpNodeEventManager.KEY_SOURCE_PAGE, "");
        }

        commonParams.put(YpNodeEventManager.KEY_IS_LOGIN, EcoUserManager.getInstance().isLogin2() ? 1 : 0);

        if (!commonParams.containsKey(YpNodeEventManager.KEY_PHONE_MODE)) {
            commonParams.put(YpNodeEventManager.KEY_PHONE_MODE, DeviceUtils.getModel());
        }

        commonParams.put(YpNodeEventManager.KEY_NET_TYPE, EcoNetWorkStatusUtils.getNetworkType(getContext()));

        return commonParams;
    }

    public String getWebPage() {
        return webPage;
    }

    /**
     * This getter clears the map. For example, addParam("x", 1) followed by putPendingParams(map)
     * drops x before the map is added.
     */
    public Map<String, Object> getPendingParams() {
        if (pendingParams == null) {
            pendingParams = new LinkedHashMap<>();
        } else {
            pendingParams.clear();
        }
        return pendingParams;
    }

    /**
     * app Param：app通用参数
     */
    public Map<String, Object> getAppParams() {
        // Like common params, fixed keys are filled once, while login, uid, time, network type and
        // page are refreshed on every call.
        if (appParams == null) {
            appParams = new LinkedHashMap<>();
        }

        if (!appParams.containsKey(YpNodeEventManager.KEY_APP_ID)) {
            appParams.put(YpNodeEventManager.KEY_APP_ID, BizHelper.getInstance().getAppId());
        }

        if (!appParams.containsKey(YpNodeEventManager.KEY_PLATFORM)) {
            appParams.put(YpNodeEventManager.KEY_PLATFORM, EcoYouPinConstant.platformName);
        }
        if (!appParams.containsKey(YpNodeEventManager.KEY_VERSION)) {
            appParams.put(YpNodeEventManager.KEY_VERSION, PackageUtil
                    .getCachedPackageInfo(getContext()).versionName);
        }
        appParams.put(YpNodeEventManager.KEY_IS_LOGIN, EcoUserManager.getInstance().isLogin2() ? 1 : 0);
        if (!appParams.containsKey(YpNodeEventManager.KEY_PHONE_MODE)) {
            appParams.put(YpNodeEventManager.KEY_PHONE_MODE, DeviceUtils.getModel());
        }
        appParams.put(YpNodeEventManager.KEY_MY_UID, EcoUserManager.getInstance().getRealUserId2());
        // Wall-clock milliseconds at the time of this call, not at the time of the event.
        appParams.put(YpNodeEventManager.KEY_TIME, System.currentTimeMillis());
        appParams.put(YpNodeEventManager.KEY_NET_TYPE, EcoNetWorkStatusUtils.getNetworkType(getContext()));
        appParams.put(YpNodeEventManager.KEY_PAGE, getCurrentPage());
        return appParams;
    }

    public String getLastWebPage() {
        return lastWebPage;
    }

    public String getCurrentPage() {
        // A missing or non-String value gives ""; the instanceof test already excludes null.
        Object object = getCommonParams().get(KEY_PAGE);
        if (object != null && object instanceof String) {
            return String.valueOf(object);
        }
        return "";
    }

    public String getSourcePage() {
        Object object = getCommonParams().get(KEY_SOURCE_PAGE);
        if (object instanceof String) {
            return (String) object;
        } else {
            return "";
        }
    }

    public Map<String, Object> getTraceParams() {
        if (traceParams == null) {
            traceParams = new HashMap<>();
        }
        return traceParams;
    }

    /**
     * 判断是否为当前页面
     *
     * @param page 页面标识符
     */
    public boolean isCurPage(String page) {
        Object curPage = getCommonParams().get(KEY_PAGE);
        if (curPage != null) {
            // The cast expects a String, which holds because setPage and the default both store
            // strings; a null page argument gives false.
            boolean equalPage = ((String) curPage).equals(page);
            LogUtils.d(TAG, "isCurPage: equals = " + equalPage);
            return equalPage;
        }
        return false;
    }

    /**
     * 判断是否为来源页面
     *
     * @param page 页面标识符
     */
    public boolean isQuitPage(String page) {
        Object quitPage = getCommonParams().get(KEY_SOURCE_PAGE);
        if (quitPage != null) {
            boolean equalPage = ((String) quitPage).equals(page);
            LogUtils.d(TAG, "isQuitPage: equals = " + equalPage);
            return equalPage;
        }
        return false;
    }

    public void putPendingParams(Map<String, Object> map) {
        if (map != null) {
            getPendingParams().putAll(map);
        }
    }

    public void addPendingParam(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            addParam(key, value);
        }
    }

    public void putTraceParam(String key, Object value) {
        if (traceParams == null) {
            // getTraceParams creates the map when it is missing, so the put below always has a
            // target.
            traceParams = getTraceParams();
        }
        traceParams.put(key, value);
    }

    public void send(final Context context) {
        try {
            // A TreeMap sorts the keys, so the query is ordered alphabetically, and pending
            // entries put afterwards override common ones. For example, common page=home and
            // pending page=detail sends page=detail.
            Map<String, Object> stringObjectMap = new TreeMap<>();
            Map<String, Object> commonParams = getCommonParams();
            if (commonParams != null) {
                stringObjectMap.putAll(commonParams);
            }
            Map<String, Object> pendingParams = this.pendingParams;
            if (pendingParams != null) {
                stringObjectMap.putAll(pendingParams);
                // Clearing the map here keeps these extras out of the next event, while common
                // params persist.
                pendingParams.clear();
            }
            String queryStr = buildQueryString(stringObjectMap);
            uploadAsync(context, queryStr);
        } catch (Exception e) {
            LogUtils.d(getClass().getSimpleName(), e);
        }
    }

    public void setAction(String action) {
        getCommonParams().put(KEY_ACTION, action);
    }

    public void setWebPage(String webPage) {
        // Example: setWebPage("a") and then setWebPage("b") leaves lastWebPage "a" and webPage
        // "b".
        this.lastWebPage = this.webPage;
        this.webPage = webPage;
    }

    public void setPage(String page) {
        getCommonParams().put(KEY_PAGE, page);
    }

    public void setSourcePage(String sourcePage) {
        getCommonParams().put(KEY_SOURCE_PAGE, sourcePage);
    }

    private static class Instance {
        private static YpNodeEventManager instance = new YpNodeEventManager();
    }

}
