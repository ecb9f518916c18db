/*
 * Turns protocol strings into TAE actions: member authorization, cart, orders, item detail, trade
 * pages and web fallbacks. Most handlers pass the protocol string through
 * EcoProtocolHelper.parseParams, read fields from the JSON it yields, and hand them to
 * AliTaeHelper, AliTaeManager or UserLoginHelper. Cart, order and detail handlers first check the
 * network and stop early when it is down. handleTaeFirstOpen picks a route from the stored
 * installed_app_taobao flag. handleEBWebEcoAppInfo reports stored install flags and version data
 * back to the top web view over the JS bridge.
 */
package com.oblatia.eco.tae.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.param.OpenType;
import com.oblatia.eco.tae.R;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.eco.tae.manager.UserLoginHelper;
import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.event.EcoGrabOrderEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.listener.TaeLoginCallback;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EcoTaeProtocolHelper {

    private static final String TAG = "EcoTaeProtocolHelper";

    /**
     * Uses the framework's global context, so a toast can be shown even when there is no current
     * activity.
     */
    private void toast(String msg) {
        ToastUtils.showToast(QuavolixFramework.getContext(), msg);
    }

    /**
     * Records the authorization popup event under the given operate code; handleTaeMemberAuth
     * always sends 0 before any login or dialog.
     */
    private void sendTbSpecialSuspendEvent(final int operate) {
        Map<String, Object> params = new HashMap<>();
        params.put("operate", operate);
        LogUtils.d(TAG, "发送授权弹窗埋点：operate --> " + operate);
        NodeEvent.sendActionWithParams("taobao_special_suspend", params);
    }

    /**
     * When already logged in, the auth dialog opens at once; otherwise login runs first and the
     * dialog opens only in onSuccess, so a failed login shows a toast and no dialog.
     */
    public void handleTaeMemberAuth(final String authParam) {
        sendTbSpecialSuspendEvent(0);
        if (!AliTaeManager.get().isLogin()) { // 未登录，先进行登录，然后进行授权
            AliTaeManager.get().showLogin(QuavolixFramework.getContext(), new TaeLoginCallback() {

                @Override
                public void onSuccess(int type, TbSessionDo userInfo) {
                    AliTaeManager.get().showAuthDialog(authParam);
                }

                @Override
                public void onFailure(final int code, final String msg) {
                    toast(msg);
                }
            });
        } else {
            AliTaeManager.get().showAuthDialog(authParam);
        }
    }


    /**
     * Nothing happens unless the network check returns true and origin is non-empty.
     */
    public void handleTaeMyCart(String origin) {
        String pid = "";
        final Context lContext = QuavolixFramework.getContext();
        if (AliTaeManager.get().checkNetWorkAndShowToastInfo(lContext, R.string
                .network_broken) && !TextUtils.isEmpty
                (origin)) {
            try {
                // If parsing fails the exception is only logged and pid stays empty, so the login
                // check below still runs, with an empty pid.
                String data = EcoProtocolHelper.parseParams(origin);
                JSONObject params = new JSONObject(data);
                pid = EcoStringUtils.getJsonString(params, "pid");
            } catch (Exception e) {
                LogUtils.d("Exception", e);
            }
            // handleTaeMyOrder calls the same helper with false and an empty pid.
            new UserLoginHelper(true, origin, pid).checkLogin();
        }
    }


    public void handleTaeMyOrder(String origin) {
        final Context lContext = QuavolixFramework.getContext();
        if (AliTaeManager.get().checkNetWorkAndShowToastInfo(lContext, R.string
                .network_broken) && !TextUtils.isEmpty
                (origin)) {
            // The grab-order event is posted right after checkLogin returns, without looking at
            // any login result.
            new UserLoginHelper(false, origin, "").checkLogin();
            // 抢单成功界面查看订单，抢单积分落地
            EventBus.getDefault().post(new EcoGrabOrderEvent());
        }
    }


    /**
     * A web intent is handled exactly like an ST open request.
     */
    public void handleTaeWeb(String webIntent) {
        handleTaeSTOpen(webIntent);
    }


    public void handleTaeItemDetail(String origin) {
        final Context context = QuavolixFramework.getContext();
        // When offline, a toast is shown and the method returns before any parsing, event
        // reporting or page opening.
        if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string
                    .no_internet_for_loading));
            return;
        }

        // This may be a plain Context rather than an Activity, and it is used for the page view
        // report and the detail page.
        Context activity = EcoProtocolHelper.getCurrentActivityOrContext();
        try {
            String data = EcoProtocolHelper.parseParams(origin);
            JSONObject result = new JSONObject(data);

            String itemId = EcoStringUtils.getJsonString(result, "item_id");
            String mallId = EcoStringUtils.getJsonString(result, "mallid");
            String pid = EcoStringUtils.getJsonString(result, "pid");
            String fl_rate = EcoStringUtils.getJsonString(result, "fl_rate");
            String materialUrl;
            materialUrl = EcoStringUtils.getJsonString(result, "material_source_url");
            // Unlike the fields around it, tb_link_key is read from the raw data string through
            // the string overload, not from the parsed JSONObject.
            String tbLinkKey = EcoStringUtils.getJsonString(data, "tb_link_key");

            String couponActivityId = EcoStringUtils.getJsonString(result, "coupon_activity_id");
            String vegasCode = EcoStringUtils.getJsonString(result, "vegas_code");
            String isvUserId = EcoStringUtils.getJsonString(result, "isv_user_id");
            // 0 maps to OpenType.Auto and every other value maps to Native; for example both 1 and
            // 2 give Native.
            int openType = EcoStringUtils.getJsonInt(
                    result, "open_type");
            String biData = EcoStringUtils.getJsonString(result, "bi_data");
            OpenType lOpenType;
            if (openType == 0) {
                lOpenType = OpenType.Auto;
            } else {
                lOpenType = OpenType.Native;
            }

            // When bi_data parses to a map, its entries become common event parameters before the
            // page-specific parameters below are added.
            Map<String, String> paramsTemp = JSONUtils.parseObject(
                    biData, Map.class);
            //是否有定制导购BI，有就使用定制protocol的bi
            if (paramsTemp != null) {
                NodeEvent.getInstance().addCommonParams(paramsTemp);
            }
            // 商品详情页
            NodeEvent.getInstance().addParam("page", "bc_details");
            // Item, mall and pid parameters are added only when non-empty, so blank values are
            // never reported.
            if (StringUtils.isNotEmpty(itemId)) {
                NodeEvent.getInstance().addParam("tbid", itemId);
            }
            if (StringUtils.isNotEmpty(mallId)) {
                NodeEvent.getInstance().addParam("mallid", mallId);
            }
            if (StringUtils.isNotEmpty(pid)) {
                NodeEvent.getInstance().addParam("pid", pid);
            }
            // The source page is restored before the enter action is sent, and both happen before
            // the page view report and the detail call.
            NodeEvent.restoreSourcePage();
            NodeEvent.sendAction("enter");
            // 商品详情页 --进入详情页

            GaPageManager.getInstance().reportPageView(activity, "bc_details");

            // The activity and parsed fields go to AliTaeHelper.showDetail, with open_type already
            // turned into an OpenType.
            AliTaeHelper.showDetail(
                    activity, itemId, pid, fl_rate, materialUrl, tbLinkKey, couponActivityId,
                    vegasCode, isvUserId, lOpenType, biData);

        } catch (Exception e) {
            // Any failure, including malformed JSON, is only logged; the steps after the failing
            // line, such as showDetail, are skipped.
            LogUtils.d(getClass().getSimpleName(), e);
        }
    }

    /**
     * When the installed_app_taobao flag is false, notb_url is opened whatever the bizcode is.
     * When it is true, bizcode "detail" calls handleTaeItemDetail with the original url, so that
     * method parses it again; any other bizcode goes to openTaePage.
     */
    public void handleTaeFirstOpen(String url) {
        String params = EcoProtocolHelper.parseParams(url);
        String bizcode = EcoStringUtils.getJsonString(params, "tb_bizcode");
        String tb_url = EcoStringUtils.getJsonString(params, "tb_url");
        String notb_url = EcoStringUtils.getJsonString(params, "notb_url");
        if (EcoSPHepler.getInstance().getBoolean("installed_app_taobao", false)) {
            if ("detail".equals(bizcode)) {
                handleTaeItemDetail(url);
            } else {
                openTaePage(params, bizcode, tb_url);
            }
        } else {
            openEbwebPage(notb_url);
        }
    }

    /**
     * The pid, flRate, materialSourceUrl and other fields here come from the already parsed params
     * string; note the camelCase flRate and materialSourceUrl keys, where handleTaeItemDetail
     * reads fl_rate and material_source_url.
     */
    private void openTaePage(String params, String bizcode, String tb_url) {
        Context context = EcoProtocolHelper.getCurrentActivityOrContext();
        String pid = EcoStringUtils.getJsonString(params, "pid");
        String flRate = EcoStringUtils.getJsonString(params, "flRate");
        String materialUrl;
        materialUrl = EcoStringUtils.getJsonString(params, "materialSourceUrl");
        String tbLinkKey = EcoStringUtils.getJsonString(params, "tb_link_key");
        String biData = EcoStringUtils.getJsonString(params, "bi_data");
        String itemId = EcoStringUtils.getJsonString(params, "item_id");

        // A non-empty bizcode takes priority over tb_url; "cart" opens the cart with the global
        // context and an empty string as its second argument.
        if (!TextUtils.isEmpty(bizcode)) {
            if ("cart".equals(bizcode)) {
                AliTaeHelper.showMyCarts(QuavolixFramework.getContext(), "", pid);
            } else {
                // Non-cart bizcodes require the current context to be an Activity; otherwise the
                // page is not opened and only a log line is written.
                if (context instanceof Activity) {
                    AliTaeHelper.showAliPage((Activity) context, bizcode, pid, flRate, materialUrl,
                            tbLinkKey);
                } else {
                    LogUtils.d(TAG, "no current activity for bizcode --> " + bizcode);
                }
            }
        } else {
            // Without a bizcode, tb_url must be set; if it is empty, a configuration error toast
            // is shown and nothing opens.
            if (!TextUtils.isEmpty(tb_url)) {
                AliTaeHelper.showAliTradePage(context, tb_url, pid, materialUrl, tbLinkKey, biData,
                        itemId);
            } else {
                toast("协议配置异常，tb_url为空");
            }
        }
    }

    /**
     * Opens a trade page for the url field, first marking it as a coupon link when required.
     */
    public void handleTaeSTOpen(String origin) {
        String params = EcoProtocolHelper.parseParams(origin);
        String url = EcoStringUtils.getJsonString(params, "url");
        String isCoupon = EcoStringUtils.getJsonString(params, "isCoupon");
        String pid = EcoStringUtils.getJsonString(params, "pid");
        String materialUrl;
        materialUrl = EcoStringUtils.getJsonString(params, "materialSourceUrl");
        Context activity = EcoProtocolHelper.getCurrentActivityOrContext();


        String couponRedirectType = EcoStringUtils.getJsonString(params, "coupon_redirect_type");
        String tbLinkKey = EcoStringUtils.getJsonString(params, "tb_link_key");
        String biData = EcoStringUtils.getJsonString(params, "bi_data");
        String itemId = EcoStringUtils.getJsonString(params, "item_id");

        // The coupon marker is appended when coupon_redirect_type is non-empty or isCoupon equals
        // "1". For example, "page" becomes "page?isCoupon=1" and "page?id=7" becomes
        // "page?id=7&isCoupon=1".
        if (!TextUtils.isEmpty(couponRedirectType) || "1".equals(isCoupon)) {
            String symbol = url.contains("?") ? "&" : "?";
            url = url + symbol + "isCoupon=1";
        }

        // The current activity, or a context if there is none, is passed along with the other
        // parsed fields.
        AliTaeHelper.showAliTradePage(activity, url, pid, materialUrl, tbLinkKey, biData, itemId);
    }

    /**
     * A non-empty fallback URI goes through app URI routing; if it is empty, a configuration error
     * toast is shown.
     */
    private void openEbwebPage(String notb_url) {
        if (!TextUtils.isEmpty(notb_url)) {
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), notb_url);
        } else {
            toast("协议配置异常，notb_url为空");
        }
    }

    /**
     * 向顶层 WebView 回传各电商 app 安装状态及版本信息
     */
    public void handleEBWebEcoAppInfo(String notb_url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Install states come from stored preferences and default to false; the package
            // manager is not queried here.
            boolean isTbInstall = EcoSPHepler.getInstance().getBoolean("installed_app_taobao", false);
            boolean isTteInstall = EcoSPHepler.getInstance().getBoolean("installed_app_taobao_lite", false);
            boolean isJdInstalled = EcoSPHepler.getInstance().getBoolean("installed_app_jd", false);
            boolean isPddInstalled = EcoSPHepler.getInstance().getBoolean("installed_app_pdd", false);

            // The app's versionName from this package info is reported as appVersion.
            PackageInfo packageInfo = PackageUtil.getPackageInfo(QuavolixFramework.getContext());
            jsonObject.put("isTbInstall", isTbInstall); // 淘宝是否安装
            jsonObject.put("isTteInstall", isTteInstall); // 特价版淘宝是否安装
            jsonObject.put("isJdInstalled", isJdInstalled); // 京东是否安装
            jsonObject.put("isPddInstalled", isPddInstalled); // 拼多多是否安装
            jsonObject.put("appVersion", packageInfo.versionName); // app版本号
            // bcVersion is a fixed literal and is not read from the SDK at runtime.
            jsonObject.put("bcVersion", "5.0.1.9"); // 百川sdk版本号
            jsonObject.put("appId", BizHelper.getInstance().getAppId());
        } catch (JSONException e) {
            LogUtils.d("Exception", e);
        }
        // The result is sent as a JSON string to the top web view on the "/ebweb/ecoAppInfo" path.
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance
                        ().getTopWebView(),
                "/ebweb" + "/" + "ecoAppInfo",
                jsonObject.toString
                        ());

    }
}
