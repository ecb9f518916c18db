/*
 * Keeps node-event state in singleton maps and sends it as a GET query string. baseParams holds
 * persistent fields: page, source page, action, and device and login values filled in by
 * getBaseParams. pendingParams holds one-shot fields that each upload clears. extraParams is a
 * separate set read only through getExtraParams and getNodeEventParams, and viewTraceParams feeds
 * bindViewTrace. upload merges base then pending into a sorted map, joins the entries as key=value
 * pairs and runs the request as a ThreadUtil IO task. The URL falls back to
 * EcoHttpConfigures.nodeEventUrl when init gave none.
 */
package com.oblatia.ecobase.statistics.nodeevent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.manager.EcoTbUserManager;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class NodeEventManager {

    public static final String KEY_PAGE = "page";
    public static final String KEY_SOURCE_PAGE = "sourcepage";
    public static final String KEY_ACTION = "action";
    /**
     * 标识是否装了淘宝
     */
    public static final String KEY_IS_TB_INSTALLED = "is_tb_installed";
    /**
     * 标识是否装了tt
     */
    public static final String KEY_IS_TT_INSTALLED = "is_tt_installed";
    /**
     * 标识是否装了京东
     */
    public static final String KEY_IS_JD_INSTALLED = "is_jd_installed";
    /**
     * 标识是否装了拼多多
     */
    public static final String KEY_IS_PDD_INSTALLED = "is_pdd_installed";
    public static final String KEY_TB_USERNAME = "tbusername";
    public static final String KEY_IP = "ip";
    public static final String KEY_TIME = "time";
    public static final String KEY_TID = "tid";
    /**
     * 版本
     */
    public static final String KEY_VERSION = "v";
    /**
     * 是否登录
     */
    public static final String KEY_IS_LOGIN = "is_login";
    /**
     * 手机型号
     */
    public static final String KEY_PHONE_MODE = "phone_mode";
    /**
     * 总实验id
     */
    public static final String KEY_EXP_ID = "exp_id";
    /**
     * 网络类型
     */
    public static final String KEY_NET_TYPE = "net_type";
    /**
     * 总的AB分组隔离
     */
    public static final String KEY_AB_ISOL = "ab_isol";

    private static final String KEY_GENERATION = "generation";
    private static final int DEFAULT_GENERATION = 2;
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_MYUID = "myuid";
    private static String TAG = NodeEventManager.class.getSimpleName();

    /**
     * Holder idiom: the singleton is created when Instance is first loaded, on the first
     * getInstance call.
     */
    private static class Instance {
        private static NodeEventManager INSTANCE = new NodeEventManager();
    }

    public static NodeEventManager getInstance() {
        return Instance.INSTANCE;
    }

    private NodeEventManager() {
    }

    /**
     * Persistent fields sent with every upload; entries stay until overwritten.
     */
    private Map<String, Object> baseParams = new LinkedTreeMap<>();
    /**
     * One-shot fields: upload copies and clears them, and getPendingParams clears them on every
     * call.
     */
    private Map<String, Object> pendingParams = new LinkedTreeMap<>();
    /**
     * Filled only through getExtraParams and never read by upload.
     */
    private Map<String, Object> extraParams = new LinkedTreeMap<>();
    /**
     * Only copied into view tags by bindViewTrace.
     */
    private Map<String, Object> viewTraceParams = new HashMap<>();
    private HttpHelper httpHelper = new HttpHelper();
    private Gson gson = new Gson();
    /**
     * Set by init; getContext falls back to the framework context when it is null.
     */
    private Context context;
    private String uploadUrl;
    /**
     * setWebPage shifts this value into previousWebPage before replacing it.
     */
    private String currentWebPage;
    private String previousWebPage;

    /**
     * Optional; without it the context and URL are filled lazily by getContext and getUploadUrl.
     */
    public void init(Context context, String uploadUrl) {
        this.context = context;
        this.uploadUrl = uploadUrl;
    }

    /**
     * Writes into pendingParams, so these values go out with the next upload only and are then
     * cleared.
     */
    public void addBaseParams(Map<String, ?> params) {
        if (pendingParams == null) {
            pendingParams = new LinkedHashMap<>();
        }
        if (params != null) {
            pendingParams.putAll(params);
        }
    }

    public void addBaseParam(String key, Object value) {
        if (pendingParams == null) {
            pendingParams = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(key)) {
            pendingParams.put(key, value);
        }
    }

    /**
     * Each missing key is filled once and kept: the app-installed flags, the nickname, the IP,
     * generation 2, the phone model, and empty strings for time, page and source page so later
     * reads see "" rather than null. is_login and net_type are recomputed on every call. The live
     * map is returned, so writes to it persist.
     */
    public Map<String, Object> getBaseParams() {
        if (baseParams == null) {
            baseParams = new LinkedHashMap<>();
        }
        if (!baseParams.containsKey(KEY_IS_TB_INSTALLED)) {
            baseParams.put(KEY_IS_TB_INSTALLED, AppUtils.isTaobaoInstalled(getContext()));
        }
        if (!baseParams.containsKey(KEY_IS_TT_INSTALLED)) {
            baseParams.put(KEY_IS_TT_INSTALLED, AppUtils.isLitetaoInstalled(getContext()));
        }
        if (!baseParams.containsKey(KEY_IS_JD_INSTALLED)) {
            baseParams.put(KEY_IS_JD_INSTALLED, AppUtils.isJdInstalled(getContext()));
        }
        if (!baseParams.containsKey(KEY_IS_PDD_INSTALLED)) {
            baseParams.put(KEY_IS_PDD_INSTALLED, AppUtils.isPinduoduoInstalled(getContext()));
        }
        if (!baseParams.containsKey(KEY_TB_USERNAME)) {
            baseParams.put(KEY_TB_USERNAME, EcoTbUserManager.getInstance().getTbNickName());
        }
        if (!baseParams.containsKey(KEY_IP)) {
            baseParams.put(KEY_IP, AppUtils.getLocalIpAddress(getContext()));
        }
        if (!baseParams.containsKey(KEY_GENERATION)) {
            baseParams.put(KEY_GENERATION, DEFAULT_GENERATION);
        }
        if (!baseParams.containsKey(KEY_TIME)) {
            baseParams.put(KEY_TIME, "");
        }
        if (!baseParams.containsKey(NodeEvent.KEY_PAGE)) {
            baseParams.put(NodeEvent.KEY_PAGE, "");
        }
        if (!baseParams.containsKey(NodeEvent.KEY_SOURCE_PAGE)) {
            baseParams.put(NodeEvent.KEY_SOURCE_PAGE, "");
        }
        baseParams.put(KEY_IS_LOGIN, EcoUserManager.getInstance().isLogin() ? 1 : 0);
        if (!baseParams.containsKey(KEY_PHONE_MODE)) {
            baseParams.put(KEY_PHONE_MODE, DeviceUtils.getPhoneModel());
        }
        baseParams.put(KEY_NET_TYPE, EcoNetWorkStatusUtils.getNetworkType(getContext()));
        return baseParams;
    }

    public Context getContext() {
        if (context == null) {
            context = QuavolixFramework.getContext();
        }
        return context;
    }

    public String getCurrentWebPage() {
        return currentWebPage;
    }

    /**
     * Clears on every call, so callers always get an empty map; addPendingParams therefore
     * replaces whatever was pending.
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
     * App id, platform and version name are filled once. is_login, myuid, net_type and page are
     * refreshed per call, and time is set to the current milliseconds, whereas base params keep
     * time as "".
     */
    public Map<String, Object> getExtraParams() {
        if (extraParams == null) {
            extraParams = new LinkedHashMap<>();
        }
        if (!extraParams.containsKey(KEY_APP_ID)) {
            extraParams.put(KEY_APP_ID, BizHelper.getInstance().getAppId());
        }
        if (!extraParams.containsKey(KEY_PLATFORM)) {
            extraParams.put(KEY_PLATFORM, "android");
        }
        if (!extraParams.containsKey(KEY_VERSION)) {
            extraParams.put(KEY_VERSION, PackageUtil.getPackageInfo(getContext()).versionName);
        }
        extraParams.put(KEY_IS_LOGIN, EcoUserManager.getInstance().isLogin() ? 1 : 0);
        if (!extraParams.containsKey(KEY_PHONE_MODE)) {
            extraParams.put(KEY_PHONE_MODE, DeviceUtils.getPhoneModel());
        }
        extraParams.put(KEY_MYUID, EcoUserManager.getInstance().getUserId());
        extraParams.put(KEY_TIME, System.currentTimeMillis());
        extraParams.put(KEY_NET_TYPE, EcoNetWorkStatusUtils.getNetworkType(getContext()));
        extraParams.put(KEY_PAGE, getCurrentPage());
        return extraParams;
    }

    public String getPreviousWebPage() {
        return previousWebPage;
    }

    /**
     * Once resolved, the value is cached in uploadUrl, so a later empty init still falls back
     * here.
     */
    public String getUploadUrl() {
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = EcoHttpConfigures.nodeEventUrl;
        }
        return uploadUrl;
    }

    /**
     * Before any setCurrentPage the base default "" comes back; a null or non-String stored value
     * also yields "".
     */
    public String getCurrentPage() {
        Object pageObj = getBaseParams().get(KEY_PAGE);
        if (pageObj != null && pageObj instanceof String) {
            String currentPage = String.valueOf(pageObj);
            return currentPage;
        }
        return "";
    }

    public String getSourcePage() {
        Object pageObj = getBaseParams().get(KEY_SOURCE_PAGE);
        if (pageObj instanceof String) {
            return (String) pageObj;
        }
        return "";
    }

    /**
     * Compares the stored page with the argument. The default "" matches only an empty argument,
     * and a stored null gives false.
     */
    public boolean isCurPage(String intentCurPage) {
        Object pageObj = getBaseParams().get(KEY_PAGE);
        if (pageObj != null) {
            String currentPage = (String) pageObj;
            boolean equals = currentPage.equals(intentCurPage);
            LogUtils.debug(TAG, "isCurPage: equals = " + equals);
            return equals;
        }
        return false;
    }

    /**
     * Same comparison as isCurPage, but against the stored source page.
     */
    public boolean isQuitPage(String quitPage) {
        Object pageObj = getBaseParams().get(KEY_SOURCE_PAGE);
        if (pageObj != null) {
            String currentPage = (String) pageObj;
            boolean equals = currentPage.equals(quitPage);
            LogUtils.debug(TAG, "isQuitPage: equals = " + equals);
            return equals;
        }
        return false;
    }

    public Map<String, Object> getViewTraceParams() {
        if (viewTraceParams == null) {
            viewTraceParams = new HashMap<>();
        }
        return viewTraceParams;
    }

    /** The parameters every node event carries (base and extra), copied for other reports. */
    public Map<String, Object> getNodeEventParams() {
        Map<String, Object> params = new LinkedHashMap<>(getBaseParams());
        // Extra params are applied last, so on shared keys such as time, is_login or page the
        // extra value wins; time "" becomes the current milliseconds.
        params.putAll(getExtraParams());
        return params;
    }

    public void bindViewTrace(View view, String trace) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.trace_data, trace);
        // View-trace params go in first, so a base param with the same key overrides them in the
        // view's map.
        Map<String, Object> baseParams = new HashMap<>(getViewTraceParams());
        // Each bound view gets its own copy, taken at bind time, so later binds and view-trace
        // params do not show up through earlier views' tags.
        baseParams.putAll(getBaseParams());
        view.setTag(R.id.trace_data_map, baseParams);
    }

    /**
     * Unlike getBaseParams, this overwrites the five values on every call, picking up apps
     * installed or a nickname set since.
     */
    public void fillInstalledApps() {
        baseParams.put(KEY_IS_TB_INSTALLED, AppUtils.isTaobaoInstalled(getContext()));
        baseParams.put(KEY_IS_TT_INSTALLED, AppUtils.isLitetaoInstalled(getContext()));
        baseParams.put(KEY_IS_JD_INSTALLED, AppUtils.isJdInstalled(getContext()));
        baseParams.put(KEY_IS_PDD_INSTALLED, AppUtils.isPinduoduoInstalled(getContext()));
        baseParams.put(KEY_TB_USERNAME, EcoTbUserManager.getInstance().getTbNickName());
    }

    public void addPendingParams(Map<String, Object> params) {
        if (params != null) {
            getPendingParams().putAll(params);
        }
    }

    /**
     * Goes through addBaseParam, which adds to pendingParams without clearing, unlike
     * addPendingParams.
     */
    public void addPendingParam(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            addBaseParam(key, value);
        }
    }

    public void addViewTraceParam(String key, Object value) {
        if (viewTraceParams == null) {
            viewTraceParams = getViewTraceParams();
        }
        viewTraceParams.put(key, value);
    }

    public void upload(final Context context) {
        try {
            // The TreeMap sorts keys, and pending values are put after base ones, so pending wins:
            // base action=enter with pending action=click sends action=click.
            Map<String, Object> params = new TreeMap<>();
            if (this.baseParams != null) {
                params.putAll(this.baseParams);
            }
            if (this.pendingParams != null) {
                params.putAll(this.pendingParams);
                // Clearing here makes pending values one-shot. Any exception is logged and that
                // event is not sent.
                pendingParams.clear();
            }
            uploadAsync(context, mapToQueryString(params));
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * Joins entries in map order: {a=1, b=x} gives a=1&b=x, and an empty map gives an empty
     * string.
     */
    public static String mapToQueryString(Map<String, Object> params) {
        String tmp = "";
        boolean start = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (start) {
                start = false;
            } else {
                tmp += "&";
            }
            tmp += entry.getKey() + "=" + entry.getValue();
        }
        return tmp;
    }

    private void uploadAsync(final Context context, final String query) {
        // The request runs off the caller's thread, and onFinish ignores the result, so a failed
        // request is not retried.
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                EcoHttpManager.getInstance().requestEcoGet(context, getUploadUrl(), query);
                return null;
            }

            @Override
            public void onFinish(Object t) {
            }
        });
    }

    /**
     * The action goes into the persistent base params and stays until replaced.
     */
    public void setAction(String action) {
        getBaseParams().put(KEY_ACTION, action);
    }

    /**
     * Two consecutive calls, A then B, leave previous = A and current = B.
     */
    public void setWebPage(String webPage) {
        previousWebPage = currentWebPage;
        currentWebPage = webPage;
    }

    public void setCurrentPage(String page) {
        getBaseParams().put(NodeEvent.KEY_PAGE, page);
    }

    public void setSourcePage(String page) {
        getBaseParams().put(NodeEvent.KEY_SOURCE_PAGE, page);
    }
}
