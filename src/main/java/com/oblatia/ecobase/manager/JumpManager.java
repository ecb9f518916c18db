/*
 * Routes in-app links: openUrl rewrites React Native module links to native routes, records
 * statistics for order and web links, and opens the result through EcoUriHelper. parseReactModel
 * decodes the module description from a link's parameters. handleReactAction turns numbered
 * actions sent from React Native into tracking calls, login prompts and route opens. Login checks
 * go through EcoController.isLogin3, and login prompts through EcoLogin.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.middleware.EcoLogin;
import com.oblatia.ecobase.model.ReactModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ParseUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.framework.io.SharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转地址管理类
 */

public class JumpManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	
    private static final String TAG = "JumpManager";


    /**
     * app内部跳转统一入口
     */
    public static void openUrl(Context context, String url) {
		if (PatchProxy.proxy(new Object[] { context, url }, null,
				changeQuickRedirect, true, 980, new Class[] { Context.class,
						String.class }, Void.TYPE).isSupported) {
			return;
		}
	    String pathStr = ParseUtils.getUrlPath(url);
        String sourceId = "";
        // Uses the same module-to-route table as EcoWebViewClientManager.rewriteUrl, but here
        // nothing is opened when the model cannot be parsed; an unknown module name opens the link
        // unchanged.
        if ("/ebreactnative".equals(pathStr)) {
            ReactModel reactModel = parseReactModel(url);
            if (reactModel != null) {
                if ("Search".equals(reactModel.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/sale/search");
                } else if ("OrderConfirm".equals(reactModel.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/recharge/orderConfirm");
                } else if ("PayResult".equals(reactModel.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/recharge/payResult");
                } else if ("GoodsCategory".equals(reactModel.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/sale/ecoClassify");
                }
                EcoUriHelper.openUri(context, url);
            }
        } else {
            if ("/myOrder".equals(pathStr)) {
                // Order links never go to the router: the order screen is opened directly through
                // EcoActivityCtrl.
                EcoStatisticsManager.getInstance().setEntranceCode("033000000");
                EcoActivityCtrl.getInstance().openOrder(context, null);
            } else if ("/ebweb".equals(pathStr)) {
                // sourceId starts as "" so that a link without "sourceID" still sets an empty
                // source id in the catch branch before the page opens.
                JSONObject json = EcoStringUtils.getParamsJson(url);
                try {
                    sourceId = json.getString("sourceID");
                    EcoStatisticsManager.getInstance().setSourceId(context, sourceId);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    EcoStatisticsManager.getInstance().setSourceId(context, sourceId);
                }
                EcoUriHelper.openUri(context, url);
            } else {
                EcoUriHelper.openUri(context, url);
            }
        }
    }

    /**
     * The older name of openUrl, called by the older React bridge.
     */
    public static void jump(Context context, String url) {
        openUrl(context, url);
    }

    /**
     * 解析
     */
    public static ReactModel parseReactModel(String url) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { url }, null, changeQuickRedirect,
				true, 981, new Class[] { String.class }, ReactModel.class);
		if (proxyResult.isSupported) {
			return (ReactModel) proxyResult.result;
		}
	    // decodeBase64UrlParams is tried first; only when its result does not parse into a model
	    // is decodeBase64Params tried, and a link that fails both gives null.
	    String jsonParam = ParseUtils.decodeBase64UrlParams(url);
        ReactModel reactModel = JSONUtils.parseObject(jsonParam, ReactModel.class);
        if (reactModel == null) {
            String oldJsonParam = ParseUtils.decodeBase64Params(url);
            reactModel = JSONUtils.parseObject(oldJsonParam, ReactModel.class);
        }
        return reactModel;
    }


    /**
     * 处理 React-Native Action
     */
    public static void handleReactAction(ReactApplicationContext reactApplicationContext, int action, String url) {
		if (PatchProxy.proxy(new Object[] { reactApplicationContext, action, url }, null,
				changeQuickRedirect, true, 982, new Class[] { ReactApplicationContext.class,
						Integer.TYPE, String.class }, Void.TYPE).isSupported) {
			return;
		}
		// Most cases record their own tracking event or entrance code before opening a page; the
		// event names and codes are passed through as given.
		switch (action) {
			case 2://订单
				TongJi.onEvent("mine-wddd");
				EcoActivityCtrl.getInstance().openOrder(reactApplicationContext, null);
				break;
			case 3:
				TongJi.onEvent("mine-wdyb");
				EcoStatisticsManager.getInstance().setPageCode("021");
				EcoStatisticsManager.getInstance().trackPageEvent("002000", 0, new HashMap<String, String>());
				// The params value is the JSON that buildJson makes from the pair come_from and
				// "0", appended to the youbi route.
				EcoUriHelper.openUri(reactApplicationContext, "oblatia:///youbi?params="+ JSONUtils.buildJson("come_from", "0"));
				break;
			case 4://我的话题
				EcoStatisticsManager.getInstance().setEntranceCode("015000000");
				TongJi.onEvent("mine-wdht");
				// Without a login the topic page is not opened; a labelled event is sent and the
				// login flow starts instead.
				if (EcoController.getInstance().isLogin3()) {
					EcoUriHelper.openUri(reactApplicationContext, "oblatia:///circles/myTopic");
				} else {
					TongJi.sendEventWithLabel("dl", -323, "我-我的话题");
					EcoLogin.getInstance().login();
				}
				break;
			case 5://帮助与反馈
				TongJi.onEvent("mine-bzyfk");
				EcoMyJumpManager.openFeedback(reactApplicationContext);
				break;
			case 1://登录、注册
				// Signed-in users go to the profile page and others to login, with no tracking
				// event in either case.
				if (EcoController.getInstance().isLogin3()) {
					EcoUriHelper.openUri(reactApplicationContext, "oblatia:///sale/myProfile");
				} else {
					EcoLogin.getInstance().login();
				}
				break;
			case 6://设置
				TongJi.onEvent("mine-sz");
				// The entrance code is cleared to "" before the settings page opens.
				EcoStatisticsManager.getInstance().setEntranceCode("");
				YouMentEventUtils.getInstance().trackClickEvent(reactApplicationContext, "sz", -323, "我-设置");
				EcoUriHelper.openUri(reactApplicationContext, "oblatia:///sale/setting");
				break;
			case 7:
				EcoStatisticsManager.getInstance().setEntranceCode("015000000");
				// The "item_new_circle" flag is saved as true before the community page opens.
				SharedPreferencesUtil.saveBoolean(reactApplicationContext, "item_new_circle", true);
				EcoUriHelper.openUri(reactApplicationContext, "oblatia:///circles/community");
				break;
			// Action 100 and any unlisted action behave the same: the given URL is opened when it
			// is neither null nor empty, and otherwise nothing happens.
			case 100://跳转到指定页面
				if (!TextUtils.isEmpty(url)) {
					EcoUriHelper.openUri(reactApplicationContext, url);
				}
				break;
			default:
				if (!TextUtils.isEmpty(url)) {
					EcoUriHelper.openUri(reactApplicationContext, url);
				}
				break;
		}
	}

}
