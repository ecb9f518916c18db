/*
 * Keeps the server-sent table of static H5 resources, each entry holding a regex reg, a source src
 * and a version tag, and uses it to serve cached pages and prefetch files. updateResources parses
 * the "data" object into resourceMap, persists it under "H5Source" with FastPersistenceDAO, and
 * collects "template" entries into templateList, which is saved as JSON under "H5SourceModule". It
 * also queues "resource" entries for WebCacheHelper caching. The lookups matchSrcByUrl and
 * findSrcByReg reload the map from "H5Source" whenever it is empty in memory, so they still work
 * in a new process. openCachedStream joins the two halves: it matches a URL to a src and reads
 * that src from WebViewCacheManager.
 */
package com.oblatia.framework.ui.cache.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.cache.model.StaticResourceModel;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;
import com.oblatia.framework.ui.webview.cache.WebViewCacheManager;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 静态页资源controller
 *
 */
public class StaticResourceController {

    private static final String TAG = "StaticResourceController";

    /**
     * Keyed by the property names of the server's "data" object. updateResources adds or
     * overwrites entries, and a reload from storage replaces the whole map.
     */
    HashMap<String, StaticResourceModel> resourceMap = new HashMap<>();

    /**
     * Rebuilt on each updateResources call; holds only the entries whose version is "template".
     */
    List<StaticResourceModel> templateList = new ArrayList<>();

    /**
     * Records the version in SharedPreferences with the url itself as key, which is what the
     * version comparison in updateResources reads back.
     */
    private void cacheResource(String url, String version, Context context) {
        LogUtils.i(TAG,"cacheUrl: "+url + "  version: " + version);
        WebCacheHelper.getInstance().cacheUrl(url);
        SharedPreferencesUtil.saveString(url, version, context);
    }

    private static StaticResourceController instance;

    public static StaticResourceController getInstance() {
        if (instance == null) {
            instance = new StaticResourceController();
        }
        return instance;
    }

    /**
     * Returns null when no entry's reg matches, i.e. when matchSrcByUrl gives "".
     */
    public InputStream openCachedStream(Context context, String handleUrl){
        String src = matchSrcByUrl(context, handleUrl);
        if(!TextUtils.isEmpty(src)){
            return WebViewCacheManager.getInstance(context).readCache(src);
        }
        return null;
    }

    /**
     * @param success 为 false 时清空已保存的资源配置
     */
    public void updateResources(Context context, JSONObject result,boolean success) {
        try {

            // Cleared before branching, so both the success and the failure path start from an
            // empty template list.
            templateList.clear();

            if (success) {
                if (result.has("data")) {

                    JSONObject dataObj = result.getJSONObject("data");

                    Iterator<String> iterator = dataObj.keys();

                    while (iterator.hasNext()) {

                        String key = iterator.next();

                        // Each value must be a JSON object; otherwise JSONException jumps to the
                        // outer catch, skipping persistence and the caching loop for this update.
                        JSONObject jsonObject = dataObj.getJSONObject(key);

                        StaticResourceModel resourceModel = new StaticResourceModel();

                        resourceModel.reg = jsonObject.optString("reg");
                        resourceModel.src = jsonObject.optString("src");
                        resourceModel.version = jsonObject.optString("version");
                        resourceModel.codepush = jsonObject.optString("codepush");

                        resourceMap.put(key, resourceModel);

                    }

                    // 持久化存储
                    FastPersistenceDAO.save(context, resourceMap, "H5Source");

                    Iterator<Map.Entry<String, StaticResourceModel>> entries = resourceMap.entrySet().iterator();

                    while (entries.hasNext()) {
                        Map.Entry<String, StaticResourceModel> entry = entries.next();
                        StaticResourceModel value = entry.getValue();

                        WebCacheHelper webCacheHelper = WebCacheHelper.getInstance();

                        final String url = value.src;

                        final String version = value.version;

                        String reg = value.reg;

                        // For example, an entry with version "template" and a src containing
                        // "prefetch=1" is listed and its data fetched now through
                        // handleWebModuleDoorData; without "prefetch=1" it is only listed.
                        if (StringUtils.isEqual(version, "template")) {

                            templateList.add(value);

                            // 预加载模板数据
                            if (value.src.contains("prefetch=1")) {
                                WebModuleUtils.getInstance().handleWebModuleDoorData(reg, url, context);
                            }

                        } else if (StringUtils.isEqual(version, "resource")) {

                            // Not cached yet: the url is cached now, and with "prefetch=1" its
                            // version is also recorded through cacheResource.
                            if (!webCacheHelper.hasCache(url)) {

                                webCacheHelper.cacheUrl(url);

                                // prefetch flag
                                if (value.src.contains("prefetch=1")) {
                                    cacheResource(url, version, context);
                                }

                            } else {

                                // Already cached: the url is re-cached only when the recorded
                                // version differs and "prefetch=1" is present, e.g. stored "1.2"
                                // against incoming "1.3".
                                String lastVersion = SharedPreferencesUtil.getString(url, context);

                                if (!version.equals(lastVersion) && value.src.contains("prefetch=1")) {
                                    cacheResource(url, version, context);
                                }
                            }
                        }
                    }

                    // Written even when no entry is a template, in which case the stored value is
                    // "[]".
                    SharedPreferencesUtil.saveString("H5SourceModule", JSON.toJSONString(templateList), context);

                }
            } else {
                // 清空SP
                FastPersistenceDAO.save(context, new HashMap<String, StaticResourceModel>(), "H5Source");
                // Failure path: both persisted stores are reset to empty, while the in-memory
                // resourceMap keeps its entries.
                SharedPreferencesUtil.saveString("H5SourceModule", new JSONArray().toString(), context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the src of the first entry whose reg is found anywhere in url (Matcher.find, not a
     * full match). When several match, HashMap iteration order decides which wins. Returns "" on
     * no match or on any exception, such as an invalid pattern.
     */
    public String matchSrcByUrl(Context context, String url) {
        try {
            if (resourceMap.isEmpty()) {
                // Loaded from storage only when the in-memory map is empty.
                resourceMap = JSON.parseObject(FastPersistenceDAO.read(context, "H5Source"),
                        new TypeReference<HashMap<String, StaticResourceModel>>() {
                        });
            }

            Iterator<Map.Entry<String, StaticResourceModel>> entries = resourceMap.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<String, StaticResourceModel> entry = entries.next();

                StaticResourceModel value = entry.getValue();

                Pattern pattern = Pattern.compile(value.reg);

                Matcher matcher = pattern.matcher(url);

                if (matcher.find()) {
                    return value.src;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Treats reg as plain text rather than a pattern, comparing it case-insensitively with each
     * entry's reg; returns "" when none is equal.
     */
    public String findSrcByReg(Context context, String reg) {
        try {
            if (resourceMap.isEmpty()) {
                resourceMap = JSON.parseObject(FastPersistenceDAO.read(context, "H5Source"),
                        new TypeReference<HashMap<String, StaticResourceModel>>() {
                        });
            }
            Iterator<Map.Entry<String, StaticResourceModel>> entries = resourceMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, StaticResourceModel> entry = entries.next();
                StaticResourceModel value = entry.getValue();
                if (value.reg.equalsIgnoreCase(reg)) {
                    return value.src;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
