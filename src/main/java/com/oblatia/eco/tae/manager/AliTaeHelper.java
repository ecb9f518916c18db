/*
 * Opens Alibaba trade pages (item detail, cart, orders, shop or any URL) from the current screen,
 * choosing affiliate identifiers that depend on which app flavor is running. Each public entry
 * point checks the context type, network and SDK readiness through AliTaeManager. It then builds a
 * biz, a show and a taoke parameter object from the shared helpers and passes them, with
 * getExParams, to AlibcTrade.openByCode or openByUrl. The callbacks log the result; the detail and
 * URL paths also send GA events, and every failure callback reports through ReportManager. Two
 * pieces of static state persist between calls: the exParams map, cached and refreshed when the
 * user id changes, and lastShowPageTime, which debounces URL opens.
 */
package com.oblatia.eco.tae.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baichuan.nb_trade.AlibcTrade;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.report.ReportManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 与阿里相关的业务逻辑
 */
public class AliTaeHelper {
    public static String TAG = "AliTaeHelper";
    public static final String PAGE_ACTIVITY_NEWER = "https://mos.m.taobao.com/activity_newer";

    public static final String BIZCODE_ORDER = "order";
    public static final String BIZCODE_CART = "suite://bc.suite.basic/bc.template.cart";
    public static final String BIZCODE_DETAIL = "suite://bc.suite.basic/bc.template.detail";
    public static final String BIZCODE_SHOP = "shop";
    public static final String BIZCODE_URL = "url";

    public static final int COMMISSION_BY_NO = -1;
    public static final int COMMISSION_BY_TAE = 1;
    public static final int COMMISSION_BY_KAOKE = 2;

    public static final String CLIENT_TYPE_TAOBAO = "taobao";
    public static final String CLIENT_TYPE_TAOBAOLITE = "taobaolite";
    public static final String CLIENT_TYPE_TMALL = "tmall";


    /**
     * Created lazily and kept for the life of the process; every open call receives this same
     * instance, and only its isv_code entry is ever written.
     */
    private static Map<String, String> exParams;
    /**
     * Starts at -1, so the first getExParams call for any other user id writes isv_code. If
     * EcoUserManager itself reports -1, the entry is never written.
     */
    private static long sUserId = -1L;

    /**
     * Branches are tested in order and the first match wins. No match falls back to the same key
     * as the JqApp branch. The result is stored as "taokeAppkey" in every taoke params object
     * built here.
     */
    public static String getTaoKeAppKey() {
        if (App.isJqApp()) {
            return "23201736";
        } else if (App.isRadioVariantApp() || App.isRadioApp() || App.c()) {
            return "23225728";
        } else if (App.isYzjApp() || App.k()) {
            return "23266322";
        } else if (App.m()) {
            return "24980559";
        }
        return "23201736";
    }

    /**
     * Millisecond timestamp of the last URL open that passed the debounce in showNativePageByUrl.
     * It starts at 0, so the first call always passes.
     */
    private static long lastShowPageTime;

    /**
     * A null or empty clientType falls back to CLIENT_TYPE_TAOBAO. OpenType is always Auto here,
     * whatever the caller chose. The degrade URL can be an empty string when no configured jump
     * URL is enabled.
     */
    public static AlibcShowParams getAlibcShowParams(String clientType) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Auto);
        if (!TextUtils.isEmpty(clientType)) {
            alibcShowParams.setClientType(clientType);
        } else {
            alibcShowParams.setClientType(CLIENT_TYPE_TAOBAO);
        }

        alibcShowParams.setBackUrl(getTaoBackUrl());
        alibcShowParams.setDegradeUrl(getDegradeUrl());
        // 无法用客户端打开时降级为H5
        alibcShowParams.setDegradeType(AlibcDegradeType.H5);
        return alibcShowParams;
    }

    /**
     * The stored cart code is used only when the shared "tae_bc_code" switch is on and the code is
     * non-empty. The same switch also gates getDetailCode, so turning it on affects both.
     */
    private static String getCartCode() {
        boolean boolea = EcoSPHepler.getInstance().getBoolean("tae_bc_code", false);
        if (boolea) {
            String s = EcoSPHepler.getInstance().getString("tae_bc_cart_code");
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return BIZCODE_CART;
    }

    /**
     * Branch order mirrors getTaoKeAppKey, but the third branch tests AppUtils.isOblatiaJie()
     * instead of App.k(), and there is no App.m() branch, so those apps take the final fallback.
     */
    public static String getTaoBackUrl() {
        if (App.isJqApp()) {
            return "quavolix.linggan://";
        } else if (App.isRadioVariantApp() || App.isRadioApp() || App.c()) {
            return "quavolix.yunqi://";
        } else if (App.isYzjApp() || AppUtils.isOblatiaJie()) {
            return "quavolix.youzijie://";
        }
        return "quavolix.linggan://";
    }

    /**
     * The "taobao_native" switch defaults to true when it was never stored, so only the installed
     * check decides unless the switch is explicitly turned off.
     */
    private static boolean isSTOpen(Context context) {
        return EcoSPHepler.getInstance().getBoolean("taobao_native", true) && AppUtils.isTaobaoInstalled(context);
    }

    /**
     * A true result tells the caller to stop. The stored value is a JSON string, and the URL is
     * read from its "uninstalled_taobao_boot_page_url" key.
     */
    private static boolean openSTBootPage(Context context) {
        // The boot page is considered only when isSTOpen is false, meaning the taobao_native
        // switch is off or Taobao is not installed.
        if (!isSTOpen(context)) {
            String bootPage = EcoSPHepler.getInstance().getString("uninstalled_taobao_boot_page");
            String jump_url = StringUtils.isEmpty(bootPage) ? "" : EcoStringUtils.getTrimmedStringFromJson(bootPage, "uninstalled_taobao_boot_page_url");
            // Any non-empty configured URL counts as handled and stops the caller. Only URLs
            // starting with oblatia or quavolix are actually routed.
            if (!TextUtils.isEmpty(jump_url)) {
                if (jump_url.startsWith("oblatia") || jump_url.startsWith("quavolix")) {
                    EcoUriHelper.handleUri(context, jump_url);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 当前应用对应的adzoneid
     */
    private static String getAdzoneId() {
        if (App.isJqApp()) {
            return "53906107";
        } else if (App.isRadioVariantApp() || App.isRadioApp() || App.c()) {
            return "37450345";
        } else if (App.isYzjApp() || App.k()) {
            return "40992002";
        } else if (App.m()) {
            return "10528950224";
        }
        return "53906107";
    }

    /**
     * Both preferences are read on every call, so a config change applies on the next page open. A
     * missing or empty jump_url yields "" even when the switch is on.
     */
    private static String getDegradeUrl() {

        boolean boolea = EcoSPHepler.getInstance().getBoolean("uninstalled_taobao_config", false);
        String jump_config = EcoSPHepler.getInstance().getString("jump_url");
        if (boolea && !TextUtils.isEmpty(jump_config)) {
            return jump_config;
        }
        return "";
    }

    public static String getDetailCode() {
        boolean boolea = EcoSPHepler.getInstance().getBoolean("tae_bc_code", false);
        if (boolea) {
            String s = EcoSPHepler.getInstance().getString("tae_bc_detail_code");
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return BIZCODE_DETAIL;
    }

    /**
     * A non-empty "id" in the stored "taokepid" JSON overrides every compiled default. Otherwise
     * the app-flavor branches pick a pid, with the JqApp value as the final fallback.
     */
    public static String getDefaultTaokePid() {
        String s = EcoStringUtils.getTrimmedStringFromJson(EcoSPHepler.getInstance().getString("taokepid"), "id");
        if(!TextUtils.isEmpty(s)){
            return s;
        }
        if (App.isJqApp()) {
            return "mm_111109467_10104388_53906107";
        } else if (App.isRadioVariantApp() || App.isRadioApp() || App.c()) {
            return "mm_111809546_10712693_37450345";
        } else if (App.isYzjApp() || AppUtils.isOblatiaJie()) {
            return "mm_112883640_11584347_40992002";
        }else if(App.m()){
            return "mm_151590176_57450323_10528950224";
        } else {
            return "mm_111109467_10104388_53906107";
        }
    }

    /**
     * Builds params with no item id, coupon, vegas code or isv user. The single argument ends up
     * under the "flRate" key.
     */
    public static AlibcBizParams getAlibcBizParamss(String pageType) {
        return getAlibcBizParamss("", pageType, "", "", "");
    }

    /**
     * The "pageType" entry depends only on App.m(): "rebate" when it is true, otherwise "guide".
     * The second argument is stored under "flRate". Optional keys are left out when null or empty,
     * e.g. couponActivityId "" adds no "couponActivityId" entry.
     */
    public static AlibcBizParams getAlibcBizParamss(String itemId, String pageType, String couponActivityId, String vegasCode, String isvUserId) {
        AlibcBizParams bizParam = new AlibcBizParams();
        bizParam.setId(itemId);
        Map<String, String> externalMap = new HashMap<String, String>();
        externalMap.put("pageType", App.m() ? "rebate" : "guide");
        externalMap.put("flRate", pageType);
        if (!TextUtils.isEmpty(couponActivityId)) {
            externalMap.put("couponActivityId", couponActivityId);
        }
        if (!TextUtils.isEmpty(vegasCode)) {
            externalMap.put("vegasCode", vegasCode);
        }
        if (!TextUtils.isEmpty(isvUserId)) {
            externalMap.put("isvUserId", isvUserId);
        }
        bizParam.setExtParams(externalMap);
        return bizParam;
    }

    /**
     * Returns false only on the network failure (which also shows a toast) or a null context. The
     * cart opens on the top-of-stack activity found by EcoProtocolHelper, not on the passed
     * context. If that top item is not an Activity, showAliPage receives null and returns
     * silently, yet this method still returns true.
     */
    public static boolean showMyCarts(Context context, String orginText, String pid) {
        if (!AliTaeManager.get().checkNetWorkAndShowToastInfo(context, R.string.network_broken)) {
            return false;
        }
        if (context == null) {
            return false;
        }

        // The page parameter is set before the source page is restored and the "enter" action is
        // sent, so the action goes out with page "bc_shopping".
        NodeEvent.getInstance().addParam("page", "bc_shopping");
        NodeEvent.restoreSourcePage();
        NodeEvent.sendAction("enter");
        GaPageManager.getInstance().reportPageView(context, "bc_shopping");
        Context mContext = EcoProtocolHelper.getCurrentActivityOrContext();
        String bizCodeCart = getCartCode();
        showAliPage(mContext instanceof Activity ? (Activity) mContext : null, bizCodeCart, pid, "", "", null);
        return true;
    }

    /**
     * Delegates to showDetail with only the context and openIid. Empty pid, rate and client type
     * make the defaults apply, and the open type is Auto.
     */
    public static void showItemDetail(Context context, String openIid, int source, int goodType, String event_activity_name, String activity_id, boolean isCoupon) {
        showDetail(context, openIid, "", "", "", "", "", "", "", OpenType.Auto, "");
    }

    /**
     * Only an Activity context can open the detail. For any other context the best outcome is the
     * configured boot page; if none is configured, nothing opens.
     */
    public static void showDetail(Context context, String itemId, String pid, String flRate, String materialSourceUrl, String clientType, String couponActivityId, String vegasCode, String isvUserId, OpenType openType, String bi_data) {
        if (context instanceof Activity) {
            showNativeDetailById((Activity) context, itemId, pid, flRate, materialSourceUrl, clientType, couponActivityId, vegasCode, isvUserId, openType, bi_data);
        } else {
            //自动容错处理，如果没有安装淘宝客户端，进入引导页
            if (openSTBootPage(context)) {
                return;
            }
        }
    }

    /**
     * The guards run in order: activity and SDK readiness, then network (which may show a toast),
     * then a non-empty item id. Any failing guard returns without sending an analytics event. When
     * all pass, a "request_to_tb" event is sent before the SDK call.
     */
    private static void showNativeDetailById(Activity activity, String itemId, String pid, final String flRate, String materialSourceUrl, String clientType, String couponActivityId, String vegasCode, String isvUserId, OpenType openType, final String bi_data) {
        if (activity == null || !AliTaeManager.get().checkAliTaeOK()) {
            return;
        }
        if (!AliTaeManager.get().checkNetWorkAndShowToastInfo(activity, com.oblatia.eco.tae.R.string.network_broken)) {
            return;
        }
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        final AlibcBizParams alibcBizParams = getAlibcBizParamss(itemId, flRate, couponActivityId, vegasCode, isvUserId);
        AlibcShowParams alibcShowParams = getAlibcShowParams(clientType);
        final AlibcTaokeParams alibcTaokeParams = getDefaultAlibcTaokeParams();
        // An explicit pid wins; otherwise the default pid is used, the same value
        // getDefaultAlibcTaokeParams already set.
        alibcTaokeParams.pid = TextUtils.isEmpty(pid) ? getDefaultTaokePid() : pid;
        alibcTaokeParams.materialSourceUrl = materialSourceUrl;
        // The fresh map replaces the one from getDefaultAlibcTaokeParams, and the app key is put
        // back, so the result holds the same single entry.
        alibcTaokeParams.extParams = new HashMap<>();
        alibcTaokeParams.extParams.put("taokeAppkey", getTaoKeAppKey());
        final String bizcode = getDetailCode();
        // Analytics sit inside a try so that a bi_data string fastjson cannot parse, or a GA
        // error, is only logged and never stops the page from opening.
        try {
            Map<String, Object> params = new HashMap<>();
            addBiData(bi_data, params);
            params.put("pid", alibcTaokeParams.pid);
            params.put("goods_id", itemId);
            String url = getTopWebUrl();
            if (StringUtils.isNotEmpty(url)) {
                params.put("url", url);
            }
            // Page-level common modules are merged in only while EcoGaManager holds no common
            // params of its own.
            if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                params.putAll(GaPageManager.getInstance().getCommonModules());
            }
            EcoGaManager.getInstance().sendEventWithParams(params, "", "request_to_tb");
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        // bizcode, alibcBizParams and alibcTaokeParams are final so the callbacks can read them.
        // getTopWebUrl is called again inside each callback, so the recorded URL reflects the top
        // activity at callback time.
        AlibcTrade.openByCode(activity, bizcode, alibcBizParams, alibcShowParams, alibcTaokeParams, getExParams(activity), new AlibcTradeCallback() {
            @Override
            public void onSuccess(int errorCode, Object obj) {
                LogUtils.d(TAG, "openByCode  onSuccess:  code = " + errorCode + ",bizcode = " + bizcode);
                try {
                    Map<String, Object> params = new HashMap<>();
                    addBiData(bi_data, params);
                    params.put("pid", alibcTaokeParams.pid);
                    params.put("goods_id", alibcBizParams.getId());
                    String url = getTopWebUrl();
                    if (StringUtils.isNotEmpty(url)) {
                        params.put("url", url);
                    }
                    if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                        params.putAll(GaPageManager.getInstance().getCommonModules());
                    }
                    EcoGaManager.getInstance().sendEventWithParams(params, "", "jump_to_tb");
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(TAG, "openByCode  onFailure: code = " + errorCode + ",msg = " + msg + ",bizcode = " + bizcode);
                try {
                    Map<String, Object> params = new HashMap<>();
                    addBiData(bi_data, params);
                    params.put("pid", alibcTaokeParams.pid);
                    params.put("code", errorCode);
                    params.put("msg", msg);
                    String urlll = getTopWebUrl();
                    if (StringUtils.isNotEmpty(urlll)) {
                        params.put("url", urlll);
                    }
                    if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                        params.putAll(GaPageManager.getInstance().getCommonModules());
                    }
                    EcoGaManager.getInstance().sendEventWithParams(params, "", "fail_jump_to_tb");

                    // The failure report carries bizCode, itemId and pid, flattened into the
                    // message with HashMap.toString().
                    HashMap<String, Object> data = new HashMap<>(10);
                    data.put("bizCode", bizcode);
                    data.put("itemId", itemId);
                    data.put("pid", alibcTaokeParams.pid);
                    String error = "AlibcTrade.openByBizCode onFailure: code = " + errorCode + ",msg = " + msg;
                    ReportManager.getInstance().report("百川sdk 打开页面BizCode失败", error + " " + data);
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
            }
        });
    }

    /**
     * bi_data must be a JSON object string. Its keys go in first, so keys the callers put
     * afterwards overwrite any with the same name. Example: {"pid":"x","src":"home"} keeps src,
     * and pid is then replaced by the real pid. Null or empty input adds nothing.
     */
    private static void addBiData(String bi_data, Map<String, Object> params) {
        if (StringUtils.isNotEmpty(bi_data)) {
            Map<String, Object> data = JSON.parseObject(bi_data, new TypeReference<Map<String, Object>>() {
            });
            if (data != null) {
                params.putAll(data);
            }
        }
    }

    /**
     * Returns the start URL only when the top activity is a WebViewActivity, and "" otherwise,
     * including when there is no current activity. The class-name log runs for any non-null
     * activity.
     */
    public static String getTopWebUrl() {
        Activity activity = EcoProtocolHelper.getCurrentActivity();
        if (activity != null) {
            LogUtils.d("当前栈顶Acti--->" + activity.getLocalClassName());
        }
        if (activity instanceof WebViewActivity) {
            WebViewActivity mContext = (WebViewActivity) activity;
            String url = mContext.getStartUrl();
            LogUtils.d("当前栈顶Acti-url-->" + url);
            return url;
        }
        return "";
    }

    /**
     * Builds a new object on every call, so callers can change pid, materialSourceUrl or extParams
     * without affecting other opens.
     */
    public static AlibcTaokeParams getDefaultAlibcTaokeParams() {
        String pid = getDefaultTaokePid();
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.pid = pid;
        alibcTaokeParams.extParams = new HashMap<>();
        alibcTaokeParams.extParams.put("taokeAppkey", getTaoKeAppKey());
        return alibcTaokeParams;
    }

    /**
     * Uses the default pid, an empty page type and material URL, and a null client type, which
     * getAlibcShowParams turns into the Taobao client.
     */
    public static void showAliPage(Activity activity, String bizcode) {
        showAliPage(activity, bizcode, "", "", "", null);
    }

    /**
     * Unlike the detail and URL paths, this sends no request or jump GA events. It reports only
     * the "tbpage" page view before opening and a ReportManager entry on failure.
     */
    public static void showAliPage(final Activity activity, final String bizcode, String pid, String pageType, String materialSourceUrl, String clientType) {
        if (activity == null || !AliTaeManager.get().checkAliTaeOK()) {
            return;
        }
        if (!AliTaeManager.get().checkNetWorkAndShowToastInfo(activity, com.oblatia.eco.tae.R.string.network_broken)) {
            return;
        }
        GaPageManager.getInstance().reportPageView(activity, "tbpage");
        AlibcBizParams alibcBizParams = getAlibcBizParamss(pageType);
        AlibcShowParams alibcShowParams = getAlibcShowParams(clientType);
        final AlibcTaokeParams alibcTaokeParams = getDefaultAlibcTaokeParams();
        alibcTaokeParams.materialSourceUrl = materialSourceUrl;
        alibcTaokeParams.pid = TextUtils.isEmpty(pid) ? getDefaultTaokePid() : pid;
        alibcTaokeParams.extParams = new HashMap<>();
        alibcTaokeParams.extParams.put("taokeAppkey", getTaoKeAppKey());
        AlibcTrade.openByCode(activity, bizcode, alibcBizParams, alibcShowParams, alibcTaokeParams, getExParams(activity), new AlibcTradeCallback() {
            @Override
            public void onSuccess(int errorCode, Object obj) {
                LogUtils.d(TAG, "openByCode  onSuccess:  code = " + errorCode + ",bizcode = " + bizcode);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(TAG, "openByCode  onFailure: code = " + errorCode + ",msg = " + msg + ",bizcode = " + bizcode);
                try {
                    HashMap<String, Object> data = new HashMap<>(10);
                    data.put("bizCode", bizcode);
                    data.put("pid", alibcTaokeParams.pid);
                    String error = "AlibcTrade.openByBizCode onFailure: code = " + errorCode + ",msg = " + msg;
                    ReportManager.getInstance().report("百川sdk 打开页面BizCode失败", error + " " + data);
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
            }
        });
    }

    /**
     * isv_code is built as "<compress_string>-<userId>", e.g. "abc" and user 42 give "abc-42". It
     * is recomputed only when the user id changes, so a new stored "isv_code" config takes effect
     * only after a user change.
     */
    private static Map<String, String> getExParams(Context context) {
        if (exParams == null) {
            exParams = new HashMap<>();
        }
        long mUserID = EcoUserManager.getInstance().getUserId();
        if (sUserId != mUserID) {//用户信息发生变化，重新设置ExParams
            sUserId = mUserID;
            String is_v_code = EcoStringUtils.getTrimmedStringFromJson(EcoSPHepler.getInstance().getString("isv_code"), "compress_string");
            String isv_code = String.format("%s-%d", is_v_code, sUserId);
            exParams.put("isv_code", isv_code);
        }


        return exParams;
    }

    /**
     * Only the context is consulted. The order page opens through BIZCODE_ORDER on the
     * top-of-stack activity, with default taoke params and the Taobao client.
     */
    public static void showMyOrders(Context context, int soure, boolean showBackButton, String title) {
        if (!AliTaeManager.get().checkNetWorkAndShowToastInfo(context, com.oblatia.eco.tae.R.string.network_broken)) {
            return;
        }
        if (context == null) {
            return;
        }
        Context current = EcoProtocolHelper.getCurrentActivityOrContext();
        showAliPage(current instanceof Activity ? (Activity) current : null, BIZCODE_ORDER);
    }

    /**
     * Follows the same network, null and top-activity path as showMyOrders and opens the same
     * BIZCODE_ORDER page.
     */
    public static void showMyOrdersList(Context context, int soure, boolean showBackButton, String title) {
        if (!AliTaeManager.get().checkNetWorkAndShowToastInfo(context, com.oblatia.eco.tae.R.string.network_broken)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(title) && context.getResources() != null) {
            title = context.getResources().getString(com.oblatia.eco.tae.R.string.eco_order_title);
        }
        Context current = EcoProtocolHelper.getCurrentActivityOrContext();
        showAliPage(current instanceof Activity ? (Activity) current : null, BIZCODE_ORDER);
    }

    public static final String TBPAGE_TYPE_CART = "cart";
    public static final String TBPAGE_TYPE_COUPON = "coupon";
    public static final String TBPAGE_TYPE_ITEM = "item";
    public static final String TBPAGE_TYPE_DETAIL = "detail";
    public static final String TBPAGE_TYPE_SHOP = "shop";
    public static final String TBPAGE_TYPE_WEB = "web";

    /**
     * With a non-Activity context the URL opens in the in-app web page through EcoActivityCtrl,
     * skipping the SDK readiness, intercept and debounce checks of the native path.
     */
    public static void showAliTradePage(Context context, String url, String biCode, String materialSourceUrl, String clientType, String bi_data, String item_id) {
        if (context instanceof Activity) {
            GaPageManager.getInstance().reportPageView(context, "tbpage");
            showNativePageByUrl((Activity) context, url, biCode, materialSourceUrl, clientType, bi_data, item_id);
        } else {
            EcoActivityCtrl.getInstance().openTaeWeb(context, url, null);
        }
    }

    /**
     * biCode, when non-empty, is used as the taoke pid. The "tbpage" page view is reported by the
     * caller even when a guard here returns early.
     */
    private static void showNativePageByUrl(Activity activity, final String url, final String biCode, String materialSourceUrl, String clientType, final String bi_data, final String item_id) {
        if (TextUtils.isEmpty(url) || !AliTaeManager.get().checkAliTaeOK()) {
            return;
        }

        // This check runs before the debounce, so a URL that the router takes (isInterceptUrl) returns
        // without touching lastShowPageTime.
        if (EcoUriHelper.isInterceptUrl(url)) {
            return;
        }
        // 一秒内的重复打开忽略
        long nowTime = System.currentTimeMillis();
        // The absolute difference also blocks a clock that moved backward by up to one second.
        // Example: last open at 10000, now 10800 gives 800, so the call is ignored; at 11001 it
        // proceeds.
        if (Math.abs(nowTime - lastShowPageTime) <= 1000) {
            return;
        }

        // The timestamp is stored before the SDK call, so a failed open still blocks repeats for
        // the next second.
        lastShowPageTime = nowTime;
        AlibcShowParams alibcShowParams = getAlibcShowParams(clientType);
        final AlibcTaokeParams alibcTaokeParams = getDefaultAlibcTaokeParams();
        alibcTaokeParams.pid = TextUtils.isEmpty(biCode) ? getDefaultTaokePid() : biCode;
        alibcTaokeParams.materialSourceUrl = materialSourceUrl;
        alibcTaokeParams.extParams = new HashMap<>();
        alibcTaokeParams.extParams.put("taokeAppkey", getTaoKeAppKey());
        // A plain substring test: any URL containing "isCoupon=1" is labelled as a coupon page in
        // the success event.
        final boolean isCoupon = !TextUtils.isEmpty(url) && url.contains("isCoupon=1");
        try {
            Map<String, Object> params = new HashMap<>();
            addBiData(bi_data, params);
            params.put("pid", alibcTaokeParams.pid);
            params.put("goods_id", item_id);
            String urlll = getTopWebUrl();
            if (StringUtils.isNotEmpty(urlll)) {
                params.put("url", urlll);
            }
            if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                params.putAll(GaPageManager.getInstance().getCommonModules());
            }
            EcoGaManager.getInstance().sendEventWithParams(params, "", "request_to_tb");
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        AlibcTrade.openByUrl(activity, url, alibcShowParams, alibcTaokeParams, getExParams(activity), new AlibcTradeCallback() {
            @Override
            public void onSuccess(int errorCode, Object obj) {
                LogUtils.d(TAG, "openByCode  onSuccess:  code = " + errorCode + ",url = " + url);
                try {
                    Map<String, Object> params = new HashMap<>();
                    addBiData(bi_data, params);
                    params.put("pid", alibcTaokeParams.pid);
                    params.put("goods_id", item_id);
                    params.put("type", isCoupon ? "优惠券页" : "网页");
                    // This local url hides the captured parameter, so the event's "url" is the top
                    // web page, not the page being opened.
                    String url = getTopWebUrl();
                    if (StringUtils.isNotEmpty(url)) {
                        params.put("url", url);
                    }
                    if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                        params.putAll(GaPageManager.getInstance().getCommonModules());
                    }
                    EcoGaManager.getInstance().sendEventWithParams(params, "", "jump_to_tb");
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(TAG, "openByCode  onFailure: code = " + errorCode + ",msg = " + msg + ",url = " + url);
                try {
                    Map<String, Object> params = new HashMap<>();
                    addBiData(bi_data, params);
                    params.put("pid", alibcTaokeParams.pid);
                    params.put("goods_id", item_id);
                    params.put("code", errorCode);
                    params.put("msg", msg);
                    String urlll = getTopWebUrl();
                    if (StringUtils.isNotEmpty(urlll)) {
                        params.put("url", urlll);
                    }
                    if (EcoGaManager.getInstance().getCommonParams().size() == 0) {
                        params.putAll(GaPageManager.getInstance().getCommonModules());
                    }
                    EcoGaManager.getInstance().sendEventWithParams(params, "", "fail_jump_to_tb");
                    HashMap<String, Object> data = new HashMap<>(10);
                    // No local variable hides the parameter here, so the report records the URL
                    // that was asked to open.
                    data.put("url", url);
                    data.put("pid", alibcTaokeParams.pid);
                    String error = "AlibcTrade.openByUrl onFailure: code = " + errorCode + ",msg = " + msg;
                    ReportManager.getInstance().report("百川sdk 打开页面BizCode失败", error + " " + data);
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
            }
        });

    }

    /**
     * The single id is forwarded as shopId, with the default pid and an empty rate.
     */
    public static void showShop(Context context, String sellerId) {
        showShop(context, sellerId, "", "");
    }

    /**
     * Opens natively only with an Activity and an available client. Otherwise a configured boot
     * page takes over; failing that, the Auto path runs, which returns silently for a non-Activity
     * context because it receives null.
     */
    public static void showShop(Context context, String shopId, String pid, String flRate) {
        if (context instanceof Activity && isSTOpen(context)) {
            showShop((Activity) context, shopId, OpenType.Native, pid, flRate);
        } else {
            if (!openSTBootPage(context)) {
                showShop(context instanceof Activity ? (Activity) context : null, shopId, OpenType.Auto, pid, flRate);
            }
        }
    }

    /**
     * The guards match the detail path: activity and SDK readiness, network, then a non-empty
     * shopId. The shop id is sent twice, as the biz shop id and as "sellerId" in the taoke
     * extParams.
     */
    private static void showShop(Activity activity, String shopId, OpenType auto, String pid, String flRate) {
        if (activity == null || !AliTaeManager.get().checkAliTaeOK()) {
            return;
        }
        if (!AliTaeManager.get().checkNetWorkAndShowToastInfo(activity, com.oblatia.eco.tae.R.string.network_broken)) {
            return;
        }
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        // Resolves to the three-argument overload below, so the seller id is empty and the biz ext
        // params are null.
        AlibcBizParams alibcBizParams = getAlibcBizParamss(shopId, "", null);
        AlibcShowParams alibcShowParams = getAlibcShowParams("");
        final AlibcTaokeParams alibcTaokeParams = getDefaultAlibcTaokeParams();
        alibcTaokeParams.pid = TextUtils.isEmpty(pid) ? getDefaultTaokePid() : pid;
        alibcTaokeParams.extParams = new HashMap<>();
        alibcTaokeParams.extParams.put("taokeAppkey", getTaoKeAppKey());

        alibcTaokeParams.extParams.put("sellerId", shopId);

        AlibcTrade.openByCode(activity, BIZCODE_SHOP, alibcBizParams, alibcShowParams, alibcTaokeParams, getExParams(activity), new AlibcTradeCallback() {
            @Override
            public void onSuccess(int errorCode, Object obj) {
                LogUtils.d(TAG, "openByCode  onSuccess:  code = " + errorCode + ",bizcode = " + BIZCODE_SHOP);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(TAG, "openByCode  onFailure: code = " + errorCode + ",msg = " + msg + ",bizcode = " + BIZCODE_SHOP);
                try {
                    HashMap<String, Object> data = new HashMap<>(10);
                    data.put("bizCode", BIZCODE_SHOP);
                    data.put("shopId", shopId);
                    data.put("pid", alibcTaokeParams.pid);
                    String error = "AlibcTrade.openByBizCode onFailure: code = " + errorCode + ",msg = " + msg;
                    ReportManager.getInstance().report("百川sdk 打开页面BizCode失败", error + " " + data);
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
            }
        });
    }

    /**
     * Builds shop params with no item id; extParams is set exactly as given, null included.
     */
    public static AlibcBizParams getAlibcBizParamss(String shopId, String sellerId, Map<String, String> extParams) {
        AlibcBizParams bizParam = new AlibcBizParams();
        bizParam.setShopId(shopId);
        bizParam.setSellerId(sellerId);
        bizParam.setExtParams(extParams);
        return bizParam;
    }
}
