/*
 * Handles app links raised from trade web pages: rewriteUrl maps React Native module links onto
 * native routes, and handleSchemeUrl sends a link either to the statistics path handler or, after
 * rewriting, to EcoUriHelper. handleMobPath and reportEvent decode a Base64 JSON parameter and
 * update the mob path in EcoStatisticsManager.
 */
package com.oblatia.ecobase.manager;

import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.ReactModel;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ParseUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title：EcoWebViewClientManager
 */
public class EcoWebViewClientManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	
    /**
     * 重写url地址
     */
    public static String rewriteUrl(String url) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { url }, null, changeQuickRedirect,
				true, 968, new Class[] { String.class }, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
	    // Only links whose path is exactly "/ebreactnative" are examined; the module name comes
	    // from parseReactModel, and an unknown name or a model that fails to parse returns the URL
	    // unchanged. Example: a link with module "OrderConfirm" comes back with the path
	    // "/recharge/orderConfirm".
	    if ("/ebreactnative".equals(ParseUtils.getUrlPath(url))) {
            ReactModel reactModel = JumpManager.parseReactModel(url);
            if (reactModel != null) {
                if ("Search".equals(reactModel.moduleName)) {
                    // Only the first occurrence, the path segment, is swapped, so a query holding
                    // the same text is left as it is.
                    url = url.replaceFirst("/ebreactnative", "/sale/search");
                } else if ("OrderConfirm".equals(reactModel.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/recharge/orderConfirm");
                } else if ("PayResult".equals(reactModel.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/recharge/payResult");
                } else if ("GoodsCategory".equals(reactModel.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/sale/ecoClassify");
                }
            }
        }
        return url;
    }

    /**
     * An app link a trade page loads: the "/ebMobPath" family sets the statistics path, anything
     * else opens through the router, RN routes rewritten first.
     */
    public static void handleSchemeUrl(String url) {
        String path = ParseUtils.getUrlPath(url);
        // startsWith lets "/ebMobPathAdd", "/ebMobPathClear" and "/ebMobPathRemove" reach
        // handleMobPath along with "/ebMobPath" itself; a null path goes to the router.
        if (path != null && path.startsWith("/ebMobPath")) {
            handleMobPath(url);
        } else {
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), rewriteUrl(url));
        }
    }

    /**
     * 处理 MobPath
     */
    public static void handleMobPath(String url) {
		if (PatchProxy.proxy(new Object[] { url }, null, changeQuickRedirect,
				true, 969, new Class[] { String.class }, Void.TYPE).isSupported) {
			return;
		}
		// Parameters are decoded from the URL as Base64 JSON; malformed JSON throws JSONException,
		// which is printed and leaves the statistics untouched.
		String jsonParam = ParseUtils.decodeBase64Params(url);
        try {
            JSONObject json = new JSONObject(jsonParam);
            // optInt gives 0 for a missing or non-numeric id, so absent ids are passed on as 0.
            int source = json.optInt("source_id");
            int model = json.optInt("model_id");
            int position = json.optInt("position_id");
            JSONObject json_param = json.optJSONObject("param");
            Map<String, String> param = new HashMap<String, String>();
            if (json_param != null) {
                Iterator iter = json_param.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    // Every value in "param" is flattened to its string form, with nested objects
                    // or arrays becoming JSON text. Example: {"a":1,"b":[2]} gives a="1" and
                    // b="[2]".
                    String value = json_param.get(key).toString();
                    param.put(key, value);
                }
            }
            // The path is read again here to pick the exact action; any other path starting with
            // "/ebMobPath" is handled like "/ebMobPath" by the default branch.
            switch (Uri.parse(url).getPath()) {
                case "/ebMobPath":
                    EcoStatisticsManager.getInstance().setMobPath(source, model, position, param);
                    break;
                case "/ebMobPathAdd":
                    EcoStatisticsManager.getInstance().addMobPath(source, model, position, param);
                    break;
                case "/ebMobPathClear":
                    // Clearing ignores the decoded ids and parameters.
                    EcoStatisticsManager.getInstance().clearMobPath("001");
                    break;
                case "/ebMobPathRemove":
                    // The source id is turned into a string by formatNumber with width 3, and that
                    // string names the entry to remove.
                    String userId = EcoStringUtils.formatNumber(Integer.valueOf(source), 3);
                    EcoStatisticsManager.getInstance().removeMobPath(userId);
                    break;
                default:
                    EcoStatisticsManager.getInstance().setMobPath(source, model, position, param);
                    break;
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String url) {
		if (PatchProxy.proxy(new Object[] { url }, null, changeQuickRedirect,
				true, 970, new Class[] { String.class }, Void.TYPE).isSupported) {
			return;
		}
		String jsonParam = ParseUtils.decodeBase64Params(url);
        try {
            JSONObject json = new JSONObject(jsonParam);
            int source = json.optInt("source_id");
            int model = json.optInt("model_id");
            int position = json.optInt("position_id");
            JSONObject json_param = json.optJSONObject("param");
            Map<String, String> param = new HashMap<String, String>();
            if (json_param != null) {
                Iterator iter = json_param.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = json_param.get(key).toString();
                    param.put(key, value);
                }
            }
            // Unlike handleMobPath, the URL path is not checked here: every event that decodes is
            // added to the mob path.
            EcoStatisticsManager.getInstance().addMobPath(source, model, position, param);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
