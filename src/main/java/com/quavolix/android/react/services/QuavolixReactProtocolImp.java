/*
 * Builds the Intents that open React Native pages, and passes link, preload and config requests on
 * to the React manager singletons. The 10- and 12-argument getRNIntent overloads pick
 * LiveReactActivity or ReactActivity from the source string. They write the page values as flat
 * extras and also inside a JSON string under "uri-call-param". The 3-argument overload looks up
 * stored link data for a URL and merges the URL's query parameters into the stored params. It then
 * calls the 12-argument overload and writes immersive, bottom-line and status-bar extras on top.
 * Preload goes through ReactLinksManager and ReactLoadUtils, and link config through
 * ReactLinksManager and ReactFetchManager.
 */
package com.quavolix.android.react.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.quavolix.android.react.ReactFetchManager;
import com.quavolix.android.react.ReactLinksManager;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.ui.LiveReactActivity;
import com.quavolix.android.react.ui.ReactActivity;
import com.quavolix.android.react.utils.ReactLoadUtils;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Set;

import org.json.JSONObject;

@Protocol("QuavolixReactProtocol")
public class QuavolixReactProtocolImp {

    private static final String logTag = "QuavolixReactProtocolImp";

    public Intent getRNIntent(Context context, String source, String url, String moduleName, String params, String title, boolean showLoadingView, boolean cool, String navBarStyle, String localBundle) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is what lets this Intent be started from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A source containing "islive=1", for example "page?islive=1", selects LiveReactActivity.
        // A null source or any other string selects ReactActivity.
        if (null != source && source.contains("islive=1")){
            intent.setClass(context, LiveReactActivity.class);
        }else{
            intent.setClass(context, ReactActivity.class);
        }
        // The nested object is serialized as {"params":{...}} under "uri-call-param". The same
        // values are also written as flat extras below, so a key added to one form must be added
        // to the other.
        com.alibaba.fastjson.JSONObject uriCallParamParamsJSONObject = new com.alibaba.fastjson.JSONObject();
        uriCallParamParamsJSONObject.put("source", source);
        uriCallParamParamsJSONObject.put("url", url);
        uriCallParamParamsJSONObject.put("title", title);
        uriCallParamParamsJSONObject.put("moduleName", moduleName);
        uriCallParamParamsJSONObject.put("params", params);
        uriCallParamParamsJSONObject.put("showLoadingView", showLoadingView);
        uriCallParamParamsJSONObject.put("cool", cool);
        uriCallParamParamsJSONObject.put("navBarStyle", navBarStyle);
        uriCallParamParamsJSONObject.put("localBundle", localBundle);
        com.alibaba.fastjson.JSONObject uriCallParamJSONObject = new com.alibaba.fastjson.JSONObject();
        uriCallParamJSONObject.put("params", uriCallParamParamsJSONObject);
        intent.putExtra("uri-call-param", uriCallParamJSONObject.toJSONString());

        intent.putExtra("source", source);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("params", params);
        intent.putExtra("cool", cool);
        intent.putExtra("navBarStyle", navBarStyle);
        intent.putExtra("localBundle", localBundle);
        intent.putExtra("showLoadingView", showLoadingView);
        return intent;
    }

    /**
     * Works like the 10-argument overload with two more values. isShareBridge goes into both the
     * JSON and the flat extras, while miniTool is written only as a flat extra.
     */
    public Intent getRNIntent(Context context, String source, String url, String moduleName, String params, String title, boolean showLoadingView, boolean cool, String navBarStyle, String localBundle, String isShareBridge, String miniTool) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != source && source.contains("islive=1")){
            intent.setClass(context, LiveReactActivity.class);
        }else{
            intent.setClass(context, ReactActivity.class);
        }

        com.alibaba.fastjson.JSONObject uriCallParamParamsJSONObject = new com.alibaba.fastjson.JSONObject();
        uriCallParamParamsJSONObject.put("source", source);
        uriCallParamParamsJSONObject.put("url", url);
        uriCallParamParamsJSONObject.put("title", title);
        uriCallParamParamsJSONObject.put("moduleName", moduleName);
        uriCallParamParamsJSONObject.put("params", params);
        uriCallParamParamsJSONObject.put("showLoadingView", showLoadingView);
        uriCallParamParamsJSONObject.put("cool", cool);
        uriCallParamParamsJSONObject.put("navBarStyle", navBarStyle);
        uriCallParamParamsJSONObject.put("localBundle", localBundle);
        uriCallParamParamsJSONObject.put("isShareBridge", isShareBridge);
        com.alibaba.fastjson.JSONObject uriCallParamJSONObject = new com.alibaba.fastjson.JSONObject();
        uriCallParamJSONObject.put("params", uriCallParamParamsJSONObject);

        intent.putExtra("uri-call-param", uriCallParamJSONObject.toJSONString());

        intent.putExtra("source", source);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("params", params);
        intent.putExtra("cool", cool);
        intent.putExtra("navBarStyle", navBarStyle);
        intent.putExtra("localBundle", localBundle);
        intent.putExtra("showLoadingView", showLoadingView);

        intent.putExtra("isShareBridge", isShareBridge);
        intent.putExtra("miniTool", miniTool);
        return intent;
    }

    /**
     * Delegates to ReactLinksManager, so the answer depends on the link data that manager holds.
     */
    public boolean checkReactLinks(String url, String localBundle) {
        return ReactLinksManager.getInstance().checkReactLinks(url, localBundle);
    }

    /**
     * Returns null when ReactLinksManager has no link data for the URL. Otherwise the title
     * argument is used unless it is empty, in which case the stored title is used.
     */
    public Intent getRNIntent(Context context, String url, String title) {
        ReactLinksData reactLinksData = ReactLinksManager.getInstance().getLinksData(url);
        if (reactLinksData != null) {
            // params starts as the stored string and is replaced only after a successful merge. A
            // stored value that is not a JSON object therefore fails to parse, is logged, and is
            // passed on unchanged.
            String params = reactLinksData.getParams();
            try {
                if (!StringUtils.isEmpty(reactLinksData.getParams())) {
                    JSONObject jsonObject = new JSONObject(reactLinksData.getParams());
                    Uri uri = Uri.parse(url);
                    Set<String> set = uri.getQueryParameterNames();
                    if (null != set) {
                        // Query keys already present in the stored params are skipped. For
                        // example, stored {"a":"1"} with the URL "...?a=2&b=3" gives
                        // {"a":"1","b":"3"}.
                        for (String key : set) {
                            String value = uri.getQueryParameter(key);
                            if (!jsonObject.has(key)) {//原有的参数不覆盖
                                jsonObject.put(key, value);
                            }
                        }
                    }
                    params = jsonObject.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String titleText = StringUtils.isEmpty(title) ? reactLinksData.getTitle() : title;
            Intent intent = getRNIntent(context, reactLinksData.getSource(), url, reactLinksData.getModuleName(), params, titleText,
                    reactLinksData.isShowLoadingView(), reactLinksData.isCool(), reactLinksData.getNavBarStyle(), reactLinksData.getLocalBundle(), reactLinksData.getIsShareBridge(), reactLinksData.miniTool);
            try {
                // Re-reads the JSON just built and adds immersive and hideNavBarBottomLine beside
                // "params" at its top level. statusBarStyle is added only when it is non-null. Any
                // exception is swallowed, and the intent is returned with whatever extras were set
                // before it.
                com.alibaba.fastjson.JSONObject temp = JSON.parseObject(intent.getStringExtra("uri-call-param"));
                temp.put("immersive", reactLinksData.immersive);
                temp.put("hideNavBarBottomLine", reactLinksData.getHideNavBarBottomLine());
                if (reactLinksData.statusBarStyle != null) {
                    temp.put("statusBarStyle", reactLinksData.statusBarStyle.intValue());
                    intent.putExtra("statusBarStyle", reactLinksData.statusBarStyle.intValue());
                }
                // 覆写intent参数里的uri-call-param中的params
                intent.putExtra("uri-call-param", temp.toJSONString());
                // 覆写intent参数里的沉浸式属性
                intent.putExtra("immersive", reactLinksData.immersive);
                intent.putExtra("hideNavBarBottomLine", reactLinksData.getHideNavBarBottomLine());
            }catch (Exception e){
            }
            return intent;
        }
        return null;
    }

    /**
     * Resolves link data by the URL and, failing that, by using localBundle as the lookup key. If
     * neither finds anything, nothing is preloaded.
     */
    public void handleRNPreload(final String url, String localBundle) {
        try {
            ReactLinksData reactLinksData = ReactLinksManager.getInstance().getLinksData(url);
            if (reactLinksData == null) {
                reactLinksData = ReactLinksManager.getInstance().getLinksData(localBundle);
            }
            if (reactLinksData == null) {
                return;
            }
            // The current time in milliseconds, as a string, serves as the preload id. The
            // listener only logs the outcome, so the caller gets no result back.
            ReactLoadUtils.getInstance().preloadWithListener("" + System.currentTimeMillis(), reactLinksData, new AbstractProducer.ProducerListener() {
                @Override
                public void onException(String from_id, Exception e) {
                    LogUtils.error(logTag, "handleRNPreload onException:" +
                            (e != null ? e.getMessage() : ""));
                }

                @Override
                public void onFinish(String result) {
                    LogUtils.debug(logTag, "handleRNPreload onFinish:" + result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both setters run before startFetch, so the fetch is started only once the manager holds the
     * new config and delete flag.
     */
    public void handleReactLinks(String native_config, boolean delete) {
        ReactLinksManager.getInstance().setNativeConfig(native_config);
        ReactLinksManager.getInstance().setDelete(delete);
        ReactFetchManager.getInstance().startFetch();
    }
}
