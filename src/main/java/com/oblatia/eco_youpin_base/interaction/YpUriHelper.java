/*
 * Turns app links into navigation: custom-scheme links go to the QuavolixDilutions router with a
 * tracking map built from an EcoLinkRecordTool, http links open EcoWebViewActivity, and other
 * links launch a system VIEW intent. The public open methods differ mainly in where the tool comes
 * from: the context, the current activity, a fragment or the caller. For custom-scheme links that
 * wrap a web page, buildWebUrl pulls the web url out of the link's params JSON and adds the
 * tracking keys to it, and appendRecordToUrl writes that url and the tracking keys back into the
 * link's params. All methods are static and keep no state.
 */
package com.oblatia.eco_youpin_base.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordTool;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YpUriHelper {

    /**
     * 构造app单品uri
     */
    public static String buildUrl(String path, String params) {
        if (TextUtils.isEmpty(path))
            return null;
        StringBuffer sb = new StringBuffer();
        sb.append("oblatia://" + path);
        if (!TextUtils.isEmpty(params)) {
            sb.append("?params=");
            sb.append(JSONUtils.encodeUrlParam(params));
        }
        return sb.toString();
    }


    /**
     * web外跳，构造跳转链接
     */
    private static String buildWebUrl(String url, EcoLinkRecordTool recordTool) {
        // Returns null unless the url is non-empty, a tool is given and the url contains web; the
        // link's params query value must be JSON with a url key, and empty params or a
        // JSONException also yield null.
        if (!TextUtils.isEmpty(url)) {
            if (null != recordTool) {
                if (url.contains("web")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Map params = WebViewUrlUitl.getParamMap(uri);
                        String url_params = (String) params.get("params");
                        if (TextUtils.isEmpty(url_params)) {
                            return null;
                        }
                        JSONObject jsonObject = new JSONObject(url_params);
                        String newUrl = jsonObject.getString("url");
                        Gson gson = new Gson();
                        // The tool's parameters are serialized here as one entrance_source value
                        // and are read again below as separate query pairs.
                        String entrance_source = gson.toJson(recordTool.buildParams(false));
                        if (!TextUtils.isEmpty(newUrl)) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(newUrl);
                            // Picks & or ? so the tracking pairs extend any existing query.
                            // Example: a newUrl ending in ?a=1 with map {from=home} becomes
                            // ...?a=1&from=home&entrance_source= followed by the encoded
                            // {"from":"home"}.
                            if (newUrl.contains("?")) {
                                sb.append("&");
                            } else {
                                sb.append("?");
                            }
                            Map<String, Object> map = recordTool.buildParams(false);
                            if (map.size() > 0) {
                                Set<String> keySet = map.keySet();
                                for (String key : keySet) {
                                    sb.append(Uri.encode(key));
                                    sb.append("=");
                                    // Keys and values are URL encoded before they are appended.
                                    sb.append(Uri.encode(String.valueOf(map.get(key))));
                                    sb.append("&");
                                }
                            }
                            // Each pair above already ends with &, so this last pair needs no
                            // separator.
                            sb.append("entrance_source=" + JSONUtils.encodeUrlParam(entrance_source));
                            return sb.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 构造埋点参参数
     */
    private static HashMap<String, Object> buildRecordMap(EcoLinkRecordTool tool) {
        // A null tool gives an empty map; channel is added only when positive, and entrance_source
        // holds the tool's whole parameter map as one nested value.
        HashMap<String, Object> sourceMap = new HashMap<>();
        if (null != tool) {
            if (tool.channel > 0) {
                sourceMap.put("channel", tool.getChannel());
            }
            sourceMap.put("entrance_source", tool.buildParams(false));
        }
        return sourceMap;
    }

    public static void openUriWithParams(Context context, String path, String params) {
        if (TextUtils.isEmpty(path))
            return;
        String url = buildUrl(path, params);
        LogUtils.i("parseUrl", "url-->" + url);
        openUri(context, url);
    }

    public static void openUri(Context context, String url) {
        openUriWithData(context, url, null);
    }

    /**
     * Routes by prefix: oblatia/quavolix go to the router with a tracking map, http goes to the
     * in-app web view, and anything else goes to a system VIEW intent. An empty url does nothing.
     */
    public static void openUriWithData(Context context, String url, HashMap<String, Object> data) {
        if (TextUtils.isEmpty(url))
            return;
        HashMap<String, Object> sourceMap;
        if (url.startsWith("oblatia") || url.startsWith("quavolix")) {
            sourceMap = new HashMap<>();
            // The tool comes from the passed context if it is an EcoYouPinBaseActivity, else from
            // the current activity; if neither is one, only the caller's data reaches the router.
            if (context instanceof EcoYouPinBaseActivity) {
                EcoLinkRecordTool tool = ((EcoYouPinBaseActivity) context).getLinkRecordTool();
                // Order matters: the record map goes in first, then the tool's parameters
                // flattened, then url, so later keys replace earlier ones with the same name.
                sourceMap.putAll(buildRecordMap(tool));
                String entranceUrl = buildWebUrl(url, tool);
                sourceMap.putAll(tool.buildParams(false));
                if (!TextUtils.isEmpty(entranceUrl)) {
                    sourceMap.put("url", entranceUrl);
                    // The rewritten link carries the web url and tracking keys in its own params,
                    // so the router receives them inside the link as well as in the map.
                    url = appendRecordToUrl(tool, url, entranceUrl);
                }
            } else if (EcoProtocolHelper.getCurrentActivity() instanceof EcoYouPinBaseActivity) {
                EcoLinkRecordTool tool = ((EcoYouPinBaseActivity) EcoProtocolHelper.getCurrentActivity()).getLinkRecordTool();
                sourceMap.putAll(buildRecordMap(tool));
                String entranceUrl = buildWebUrl(url, tool);
                sourceMap.putAll(tool.buildParams(false));
                if (!TextUtils.isEmpty(entranceUrl)) {
                    sourceMap.put("url", entranceUrl);
                    url = appendRecordToUrl(tool, url, entranceUrl);
                }
            }
            // Caller data is merged last, so it replaces any tracking key with the same name.
            if (null != data) {
                sourceMap.putAll(data);
            }
            QuavolixDilutions.getInstance().handleUri(url, sourceMap);
        } else if (url.startsWith("http")) {
            WebViewParams eco_param = WebViewParams.newBuilder()
                    .withUrl(url)
                    .withUseWebTitle(true)
                    .withIgnoreNight(true)
                    .withRefresh(true)
                    .withShowTitleBar(true)
                    .build();
            EcoWebViewActivity.enterActivity(context, eco_param);
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets the intent start from a non-activity context, which the
            // framework-context fallback below relies on.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                QuavolixFramework.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Same routing as openUriWithData, but the tool always comes from the fragment, no extra data
     * is merged, and the VIEW intent always starts from the framework context.
     */
    public static void openUriFromFragment(EcoYouPinBaseFragment fragment, String url) {
        if (TextUtils.isEmpty(url))
            return;
        HashMap<String, Object> sourceMap;
        if (url.startsWith("oblatia") || url.startsWith("quavolix")) {
            sourceMap = new HashMap<>();
            EcoLinkRecordTool tool = fragment.getLinkRecordTool();
            sourceMap.putAll(buildRecordMap(tool));
            String entranceUrl = buildWebUrl(url, tool);
            sourceMap.putAll(tool.buildParams(false));
            if (!TextUtils.isEmpty(entranceUrl)) {
                sourceMap.put("url", entranceUrl);
                url = appendRecordToUrl(tool, url, entranceUrl);
            }
            QuavolixDilutions.getInstance().handleUri(url, sourceMap);
        } else if (url.startsWith("http")) {
            WebViewParams eco_param = WebViewParams.newBuilder()
                    .withUrl(url)
                    .withUseWebTitle(true)
                    .withIgnoreNight(true)
                    .withRefresh(true)
                    .withShowTitleBar(true)
                    .build();
            EcoWebViewActivity.enterActivity(fragment.getContext(), eco_param);
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            QuavolixFramework.getContext().startActivity(intent);
        }
    }

    public static void openUriWithTool(EcoLinkRecordTool tool, String url) {
        openUriWithToolAndMap(tool, url, null);
    }

    public static void openUriWithToolAndMap(EcoLinkRecordTool tool, String url, HashMap<String, Object> data) {
        // Caller data goes in before the tool's parameters, so on a shared key the tool's value
        // wins when a web url was built and the data's value wins otherwise.
        HashMap<String, Object> sourceMap = buildRecordMap(tool);
        if (null != data) {
            sourceMap.putAll(data);
        }
        String entranceUrl = buildWebUrl(url, tool);
        if (!TextUtils.isEmpty(entranceUrl)) {
            sourceMap.putAll(tool.buildParams(false));
            sourceMap.put("url", entranceUrl);
            url = appendRecordToUrl(tool, url, entranceUrl);
            // A rewritten custom-scheme link goes straight to the router with this map; every
            // other case falls through to openUriWithData with the framework context and the
            // merged map as its data.
            if (url.startsWith("oblatia") || url.startsWith("quavolix")) {
                QuavolixDilutions.getInstance().handleUri(url, sourceMap);
                return;
            }
        }
        openUriWithData(QuavolixFramework.getContext(), url, sourceMap);
    }

    private static String appendRecordToUrl(EcoLinkRecordTool tool, String url, String entranceUrl) {
        try {
            // Reads the link's params JSON into a TreeMap, so the rebuilt JSON has sorted keys;
            // url and the tool's parameters replace keys with the same name.
            TreeMap treeMap = EcoStringUtils.paramsJsonToSortedObjects(url);
            treeMap.put("url", entranceUrl);
            treeMap.putAll(tool.buildParams(false));
            StringBuffer sb = new StringBuffer();
            if (url.contains("?")) {
                int index = url.indexOf("?");
                sb.append(url.substring(0, index + 1));
            } else {
                sb.append(url);
            }
            url = sb.append("params=" + JSONUtils.encodeUrlParam(new Gson().toJson(treeMap))).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After any exception url still holds its original value, so the caller opens the
        // unmodified link.
        return url;
    }
}
