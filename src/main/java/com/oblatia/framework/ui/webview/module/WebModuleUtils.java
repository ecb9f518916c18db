/*
 * Resolves and caches the config.json of downloaded H5 template modules, keyed by a reg string,
 * and can rewrite a module's HTML into an onlyFile copy whose remote URLs point at local files.
 * loadH5Resource and preloadWebModule match reg against JSON lists stored in SharedPreferences and
 * local settings. handleWebModuleDoorData then runs a WebModuleDiskProducer for the template src,
 * and when it finishes, reads config.json through getConfigData and handleBetterTemplate.
 * Concurrent requests for one reg share a single load: their callbacks queue in mapCallBack and
 * are answered together with the config or null. Loaded configs live in mConfigMap on the
 * singleton from getInstance, and hasContainURL maps request paths onto files under the module
 * folder.
 */
package com.oblatia.framework.ui.webview.module;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.cache.model.StaticResourceModel;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.utils.QuavolixReactUtils;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.framework.ui.webview.webmodule.WebModuleSetting;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class WebModuleUtils {
    /**
     * Prefix of the rewritten copies that replaceFileStingAndSave writes beside their source, so
     * index.html becomes wkpath_index.html; replaceHtml also checks for it to tell a copy from its
     * source.
     */
    public static final String ONLY_FILE_TAG = "wkpath_";

    /**
     * Regs already passed to preloadWebModule in this process, stored as given, before the
     * mywtb_name= prefix is added; the entry is added before the lookup, so a reg whose preload
     * finds nothing or fails is not tried again.
     */
    private static HashSet<String> mEverPreloadWebModule = new HashSet<>();
    /**
     * 记录 reg ->  handleWebModuleDoorData 过程中的 callback
     */
    private Map<String, List<LoadConfigCallback>> mapCallBack = Collections.synchronizedMap(new HashMap<String, List<LoadConfigCallback>>());
    private static final String TAG = "WebModuleUtils";

    /**
     * Private so that all state is reached through the single instance from getInstance.
     */
    private WebModuleUtils() {
    }

    /**
     * Drops the reg and answers every queued callback for it with null, so the next request
     * starts a new load. Each callback runs in its own try, so one that throws does not stop the
     * rest.
     */
    private void doCallBackException(String reg) {
        try {
            List<LoadConfigCallback> lstCallbBack = mapCallBack.remove(reg);
            if (lstCallbBack == null || lstCallbBack.size() == 0) {
                LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackException callback size 为0 ，不执行");
                return;
            }
            for (LoadConfigCallback callback : lstCallbBack) {
                try {
                    LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackException");
                    callback.onCallback(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackException end and remove reg");
            // Only a diagnostic: a non-empty entry here means another request for the same reg
            // queued itself after the removal above and started a new load.
            if (mapCallBack.get(reg) == null || mapCallBack.get(reg).size() == 0) {
                LogUtils.debug(TAG, "reg:" + reg + "callback清除完毕");
            } else {
                LogUtils.warn(TAG, "reg:" + reg + "callback未清除完毕");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers every callback queued for reg with the loaded config, which is null if reading
     * failed, and drops the entry; each callback runs in its own try so one that throws does not
     * skip the rest.
     */
    private void doCallBackNormal(String reg, String source) {
        try {
            // The list is removed before any callback runs, under the same map lock putCallBack
            // holds, so nothing can be added to it while it is iterated, and a request arriving
            // meanwhile starts a new load rather than joining this one.
            List<LoadConfigCallback> lstCallbBack = mapCallBack.remove(reg);
            if (lstCallbBack == null || lstCallbBack.size() == 0) {
                LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackNormal callback size 为0 ，不执行");
                return;
            }
            for (LoadConfigCallback callback : lstCallbBack) {
                try {
                    LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackNormal");
                    callback.onCallback(source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackNormal end and remove reg");
            if (mapCallBack.get(reg) == null || mapCallBack.get(reg).size() == 0) {
                LogUtils.debug(TAG, "reg:" + reg + "callback清除完毕");
            } else {
                LogUtils.warn(TAG, "reg:" + reg + "callback未清除完毕");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组合一个Json串
     *
     * @param cache 是否为缓存
     * @param error 错误码
     * @return json 字符串，失败时为空串
     */
    public static String gernateWebInfoData(boolean cache, int error) {
        // Builds an object with keys isCache and errorCode; for example (true, 0) yields
        // {"isCache":true,"errorCode":0}. A JSONException gives an empty string instead of
        // throwing.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("isCache", cache);
            jobj.put("errorCode", error);
            return jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getConfigData(String requestPath, String reg) throws IOException {
        File file = new File(requestPath);
        // Reads the whole file as UTF-8; a missing or unreadable file throws IOException to the
        // caller, and the callers here catch it and end with a null config.
        BufferedSource source = Okio.buffer(Okio.source(file));
        String configdata;
        try {
            configdata = source.readUtf8();
        } finally {
            // Closed in finally so the file handle is released even when reading fails.
            source.close();
        }
        // The raw text then goes through handleBetterTemplate, which returns either a
        // re-serialized config with onlyFile paths added or the text unchanged.
        configdata = handleBetterTemplate(configdata, reg);
        return configdata;
    }

    /**
     * Lazily creates the single instance; the method lock keeps two threads from each building
     * one.
     */
    public static synchronized WebModuleUtils getInstance() {
        if (mWebModuleUtils == null) mWebModuleUtils = new WebModuleUtils();
        return mWebModuleUtils;
    }

    /**
     * 遍历文件夹 查找URL 的本地路径
     *
     * @param dir         被遍历文件夹
     * @param url         需要查找的 url
     * @param CurrentPath 当前相对路径
     * @return
     */
    private String getReplaceString(String dir, String url, String CurrentPath) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (StringUtils.isNull(path)) return null;
            // Keeps only the last segment, so the folder parts of the URL play no role in the
            // match.
            String[] pathes = path.split("/");
            if (pathes != null && pathes.length > 0) {
                path = pathes[pathes.length - 1];
            }
            if (path.startsWith("/")) {
                path = path.substring(1, path.length());
            }
            File dirFile = new File(dir);
            if (!dirFile.exists()) return null;
            File[] files = dirFile.listFiles();
            if (files == null) return null;
            for (File file : files) {
                if (file.isFile()) {
                    if (file.getName().equals(path)) {
                        String ret;
                        // CurrentPath is null only at the top call, giving ./name; recursive calls
                        // pass a prefix such as ./js, giving ./js/name.
                        if (StringUtils.isNull(CurrentPath)) {
                            ret = "./" + file.getName();
                        } else {
                            ret = CurrentPath + "/" + file.getName();
                        }
                        return ret;
                    }
                } else if (file.isDirectory()) {
                    String path_next;
                    if (!StringUtils.isNull(CurrentPath)) {
                        path_next = CurrentPath + "/" + file.getName();
                    } else {
                        path_next = "./" + file.getName();
                    }
                    // Recurses with the child folder and its extended prefix; a hit there ends the
                    // whole search, otherwise the loop goes on with the remaining entries.
                    String res = getReplaceString(file.getAbsolutePath(), url, path_next);
                    if (res != null) return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 替换内容
     *
     * @param configdata config.json 的内容
     * @return 处理后的内容
     */
    private synchronized String handleBetterTemplate(String configdata, String reg) {
        // Turns each config entry whose value is an object with onlyFile true into an onlyFile
        // entry: replaceHtml builds the rewritten index copy, and when it exists, the entry's
        // index becomes the copy's name and onlyFilePath its absolute path. For example,
        // {"main":{"index":"index.html","onlyFile":true}} gets index wkpath_index.html and
        // onlyFilePath <module dir>/wkpath_index.html, and those two keys plus onlyFile true are
        // copied to the top level. Any parse or file error returns the input unchanged.
        try {
            // On the main thread the file work is skipped and the text is returned as read, so a
            // caller wanting the rewrite must call from another thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                LogUtils.warn(TAG, "当前在主线程，不进行操作");
                return configdata;
            }
            Boolean needOnlyFile = false;
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(configdata);
            Set<Map.Entry<String, Object>> set = object.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
            String onlyFilePath = null;
            String onlyFileName = null;
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Only object values are examined; strings, numbers and arrays at the top level
                // pass through untouched.
                com.alibaba.fastjson.JSONObject jsonObject = entry.getValue() instanceof com.alibaba.fastjson.JSONObject ? (com.alibaba.fastjson.JSONObject) entry.getValue() : null;
                if (jsonObject != null) {
                    String index = jsonObject.getString("index");
                    // Boolean.TRUE.equals turns a missing onlyFile into false rather than a
                    // NullPointerException.
                    boolean bOnlyFile = Boolean.TRUE.equals(jsonObject.getBoolean("onlyFile"));
                    if (bOnlyFile) {
                        // Set before the rewrite is tried, so a config that asks for onlyFile is
                        // re-serialized below even when no copy could be built.
                        needOnlyFile = true;
                        File file = replaceHtml(reg, index);
                        if (file != null && file.exists()) {
                            onlyFilePath = file.getAbsolutePath();
                            onlyFileName = file.getName();
                            jsonObject.put("onlyFilePath", onlyFilePath);
                            jsonObject.remove("index");
                            jsonObject.put("index", onlyFileName);
                        }
                    }
                }
            }

            // If several entries produce copies, the top-level keys come from the one visited
            // last.
            if (!StringUtils.isNull(onlyFilePath) && !StringUtils.isNull(onlyFileName)) {
                object.remove("index");
                object.put("index", onlyFileName);
                object.put("onlyFilePath", onlyFilePath);
                object.put("onlyFile", true);
                LogUtils.debug(TAG, "给外层configdata加入index和onlyFilePath，兼容业务，不需要修改代码：" + configdata);
            }
            // object.toString() is a fresh serialization, so key order and spacing may differ from
            // the file even where nothing changed.
            if (needOnlyFile) {
                LogUtils.debug(TAG, "最终使用onlyFile模式！：" + object.toString());
                return object.toString();
            } else {
                LogUtils.debug(TAG, "不使用onlyFile模式：" + configdata);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return configdata;
    }


    /**
     * 把对应的callback存入map并合并
     *
     * @param reg
     * @param callback
     * @return true 同一 reg 已有 callback，已合并并等待回调；否则 false
     */
    private boolean putCallBack(String reg, LoadConfigCallback callback) {
        // Returns true only when a list for reg already existed, meaning a load is in flight and
        // the caller must not start another. A null callback registers nothing and returns false,
        // so each such call starts its own load. The check-and-put runs inside
        // synchronized(mapCallBack), the lock the synchronized map itself uses, so two first
        // callers cannot both see no entry.
        try {
            if (callback != null) {
                synchronized (mapCallBack) {
                    if (mapCallBack.containsKey(reg)) {
                        List<LoadConfigCallback> lstCallbBack = mapCallBack.get(reg);
                        lstCallbBack.add(callback);
                        LogUtils.debug(TAG, "当前reg:" + reg + "already add callback,size:" + lstCallbBack.size());
                        return true;
                    } else {
                        // A synchronized list because the map guards only its own operations, not
                        // the lists it holds.
                        List<LoadConfigCallback> lstCallbBack = Collections.synchronizedList(new ArrayList<LoadConfigCallback>());
                        lstCallbBack.add(callback);
                        mapCallBack.put(reg, lstCallbBack);
                        LogUtils.debug(TAG, "当前reg:" + reg + "add callback,size:" + lstCallbBack.size());
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 文件的绝对路径
     *
     * @param filePath 文件路径
     * @param hasDeal  处理过url的hashmap
     * @return 返回临时文件的保存地址
     */
    private String replaceFileStingAndSave(String filePath, Map<String, String> hasDeal) {
        // Rewrites every http or https URL in a text file whose last segment names a file
        // somewhere under that file's folder into the file's relative path, then saves the result
        // beside the source under the wkpath_ prefix and returns the new path. hasDeal caches
        // url-to-path lookups and is filled for the caller, which replaceHtml reads afterwards.
        // Returns null when the file is missing, no URL could be mapped, writing fails or anything
        // throws.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                LogUtils.debug(TAG, "不使用onlyFile模式,filePath文件不存在：" + filePath);
                return null;
            }
            String content = FileUtils.readFile(file);
            Matcher match = Pattern.compile("(https:|http:)//[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]").matcher(content);
            String contentString = "";
            // A null map gets a local one, so lookups are then shared only between matches within
            // this file.
            if (hasDeal == null) {
                hasDeal = Collections.synchronizedMap(new HashMap<String, String>());
            }
            //拿取当前文件所在的文件夹绝对路径
            String currentFilePath = file.getParent();
            LogUtils.debug(TAG, "遍历：" + file.getAbsolutePath() + " 扫描目录为：" + currentFilePath);
            int index = 0;
            while (match.find()) {
                String url = match.group();
                String value = null;
                // A URL seen earlier, in this file or in an earlier file sharing the map, reuses
                // the recorded path instead of scanning the folder again.
                if (hasDeal.containsKey(url)) {
                    value = hasDeal.get(url);
                } else {
                    value = getReplaceString(currentFilePath, url, null);
                    if (value != null && value.startsWith("http")) {
                        value = null;
                    }
                }
                // URLs with no local file stay as they are and do not count towards index.
                if (StringUtils.isNull(value)) {
                    continue;
                } else {
                    hasDeal.put(url, value);
                    LogUtils.debug(TAG, "=>找到url:" + url + " 替换为：" + value);
                }
                // index counts successful replacements, so the first starts from the original
                // content and later ones build on contentString; String.replace changes every
                // occurrence, so a repeated URL is rewritten at once and its later matches change
                // nothing.
                if (index > 0) {
                    contentString = contentString.replace(url, value);

                } else {
                    contentString = content.replace(url, value);
                }
                index++;
            }
            // Nothing mapped means no copy is written and the caller keeps the original file.
            if (index == 0) {
                LogUtils.debug(TAG, "=>文件中无匹配正则，跳过");
                return null;
            }
            // The copy sits in the same folder as its source, so the ./ paths it now holds resolve
            // from there.
            String tempFileName = ONLY_FILE_TAG + file.getName();
            String tempFilePath = file.getParent() + File.separator + tempFileName;
            boolean isSuccess = FileUtils.writeFile(tempFilePath, contentString, "utf-8");
            if (isSuccess) {
                LogUtils.debug(TAG, "遍历并替换后，保存为新的文件：" + tempFilePath);
                return tempFilePath;
            } else {
                LogUtils.warn(TAG, "遍历并替换后，保存为新的文件失败！！");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 装换Html 路径 变成单个html onlyFile mode
     *
     * @param reg
     * @param index
     * @return
     */
    private File replaceHtml(String reg, String index) {
        // Builds the onlyFile copy of the module's index page. It rewrites the index, then
        // rewrites each referenced file under a ./ path that is not plain JS. Finally it edits the
        // index copy to use those files' wkpath_ names. Returns the copy, or null when the index
        // had nothing to rewrite or an error occurred.
        try {
            String rootPath = getInstance().getWebModuleDir(QuavolixFramework.getContext(), reg);
            String indexPath = rootPath + File.separator + index;
            LogUtils.debug(TAG, "index路径为：" + index);
            // The reuse check looks for the copy directly in rootPath, named after the last
            // component of index.
            String indexTempFilePath = rootPath + File.separator + ONLY_FILE_TAG + new File(indexPath).getName();//临时文件
            File indexTempFile = new File(indexTempFilePath);
            LogUtils.debug(TAG, "检测路径是否已经存在：" + indexTempFilePath + " ->" + indexTempFile.exists());
            // An existing non-empty copy is returned as is, so it is not rebuilt when the module's
            // files change while it exists.
            if (indexTempFile.exists() && indexTempFile.length() > 0) {
                LogUtils.debug(TAG, "之前已经装换过onlyFile模式，直接用");
                return indexTempFile;
            }
            //存储 url -> 相对路径 的 hashmap
            Map<String, String> mapDealedFiles = Collections.synchronizedMap(new HashMap<String, String>());//替换后的文件
            //替换后的index文件 为新文件；
            String tempIndexFile = replaceFileStingAndSave(indexPath, mapDealedFiles);
            if (StringUtils.isNull(tempIndexFile)) {
                return null;
            }
            indexTempFile = new File(tempIndexFile);
            if (!indexTempFile.exists()) {
                LogUtils.warn(TAG, "替换后文件不存在，不执行onlyFile模式:" + tempIndexFile);
                return null;
            }
            //遍历已经替换过的文件记录中以./开头的相对路径，替换并且重新存储
            Map<String, String> mapReplace = Collections.synchronizedMap(new HashMap<String, String>());//替换后的文件名
            //相对路径的文件（只含.js而不含.css的除外）先替换其内容
            for (Map.Entry<String, String> entry : mapDealedFiles.entrySet()) {//源-》结果
                String value = entry.getValue();
                // Skips values containing .js but not .css, so ./js/app.js is skipped while
                // ./css/a.css is processed; values with neither, such as images, are processed
                // too.
                if (!value.contains(".css") && value.contains(".js")) continue;
                if (value.startsWith("./")) {//原来就是相对路径的才需要再进行替换，且重新保存。
                    // Drops the leading dot and resolves against rootPath, so ./css/a.css becomes
                    // <rootPath>/css/a.css.
                    String valuePath = rootPath + value.substring(1, value.length());
                    File dealFile = new File(valuePath);
                    if (!dealFile.exists()) continue;
                    // Passing null gives this file a fresh map, so its URLs are searched from its
                    // own folder instead of reusing paths found relative to the index.
                    String finalFile = replaceFileStingAndSave(dealFile.getAbsolutePath(), null);
                    if (StringUtils.isNull(finalFile)) continue;
                    // Only a separate wkpath_ copy counts; mapReplace then maps a.css to
                    // wkpath_a.css by bare file name.
                    if (!finalFile.equals(dealFile.getAbsolutePath()) && finalFile.contains(ONLY_FILE_TAG)) {
                        File finalTempFile = new File(finalFile);
                        if (finalTempFile.exists())
                            mapReplace.put(dealFile.getName(), finalTempFile.getName());//完成替换并更名后的临时文件名称
                    }
                }
            }
            //重新替换index文件 中存在的 css js 的小文件
            if (mapReplace.size() > 0) {
                LogUtils.debug(TAG, "重新替换HTML中 JS CSS的路径");
                String fileString = FileUtils.readFile(indexTempFile);
                for (Map.Entry<String, String> entry : mapReplace.entrySet()) {
                    String key = entry.getKey();//文件名称
                    String value = entry.getValue();//替换后的文件名称
                    LogUtils.debug(TAG, "key:" + key + "<=> value:" + value);
                    // Plain text replace of the bare name, so ./css/a.css in the page becomes
                    // ./css/wkpath_a.css, pointing at the copy beside the original; every other
                    // occurrence of that name in the page changes as well.
                    fileString = fileString.replace(key, value);//再把HTML中的原始文件名换为新的名字
                }
                boolean isSuccess = FileUtils.writeFile(indexTempFile.getAbsolutePath(), fileString, "utf-8");
                if (isSuccess) {
						LogUtils.debug(TAG, "重新替换HTML中 JS CSS 成功：" + indexTempFile + "内容为："+fileString);
                } else {
                    LogUtils.warn(TAG, "重新替换HTML中 JS CSS 失败！！");
                }
            }
            // The copy is returned even when saving the renamed references failed, in which case
            // it still refers to the unmodified files.
            return indexTempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearConfigMap() {
        // Empties the in-memory configs; since putConfig never overwrites, this is what lets a
        // reloaded config replace an older one.
        if (mConfigMap != null) {
            mConfigMap.clear();
        }
    }

    public String getConfig(String reg) {
        try {
            // A null reg makes ConcurrentHashMap throw NullPointerException, which the catch turns
            // into null.
            if (mConfigMap.containsKey(reg)) {
                return mConfigMap.get(reg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getConfigWithoutDownload(Context context, String reg) {
        try {
            // Reads only the in-memory cache; context is unused and nothing is loaded.
            return mConfigMap.get(reg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getModuleDir(Context context, String moduleName, String reg) throws Exception {
        // Same layout as getWebModuleDir, but under a caller-chosen folder name.
        return getRootDir(moduleName, UIDiskCacheUtils.getSdkCacheDir(context), reg);
    }

    public String getPathFromModule(Context context, String reg, Uri requestUri) {
        return hasContainURL(context, reg, requestUri);
    }

    public String getRootDir(String moduleName, String rootDir, String reg) throws Exception {
        // Produces rootDir/moduleName/md5Base64(reg), or rootDir/md5Base64(reg) when moduleName is
        // empty, creating missing folders as a side effect, so even a lookup leaves an empty
        // folder behind.
        String localPath = rootDir;
        if (!StringUtils.isEmpty(moduleName)) {
            localPath = StringUtils.concat(localPath, File.separator, moduleName);
            File file = new File(localPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        String fileName = QuavolixReactUtils.md5Base64(reg);
        String dir = StringUtils.concat(localPath, File.separator, fileName);
        File target = new File(dir);
        if (!target.exists()) {
            target.mkdirs();
        }
        return target.getAbsolutePath();
    }

    public String getTemplateConfigJson(Context context, String reg) {
        try {
            // Returns the cached config, or reads config.json from the module folder, applies
            // handleBetterTemplate and caches it; a missing file gives null and nothing is cached.
            String content = null;
            if (mConfigMap.containsKey(reg)) {
                content = mConfigMap.get(reg);
            }
            if (StringUtils.isNull(content)) {
                String rootDir = getInstance().getWebModuleDir(context, reg);
                rootDir = StringUtils.concat(rootDir, File.separator, "config.json");
                String description = getConfigData(rootDir, reg);
                content = description;
                putConfig(reg, content);
            }
            return content;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * config.json存放的地址
     */
    public String getWebModuleDir(Context context, String reg) throws Exception {
        // Each reg gets its own folder under _web_module_cache in the SDK cache dir; config.json
        // and the module files live there.
        return getRootDir("_web_module_cache", UIDiskCacheUtils.getSdkCacheDir(context), reg);
    }

    public void handleWebModuleDoorData(String reg, String src, Context context) {
        // Starts a load without a callback, so the result only lands in mConfigMap.
        handleWebModuleDoorData(reg, src, context, null);
    }

    /**
     * 已过期，请使用getPathFromModule()
     */
    @Deprecated
    public String hasContainURL(Context context, String reg, Uri requestUri) {
        // Maps a request onto a file of the module named by the mywtb_name query parameter of reg,
        // and only once that module's config is in memory. Segments are joined from the end, so
        // for /a/b/c.js it tries c.js, then b/c.js, then a/b/c.js under the module folder, and
        // returns the first that exists. A candidate whose canonical path leaves the folder, for
        // example through .., is rejected. Returns null otherwise.
        try {
            Uri uri = Uri.parse(reg);
            String name = uri.getQueryParameter("mywtb_name");
            if (!StringUtils.isEmpty(name)) {
                // The lookup key is rebuilt as mywtb_name=<name>, the form preloadWebModule also
                // uses, so other query parameters in reg do not matter.
                String regValue = StringUtils.concat("mywtb_name=", name);
                String configData = getConfigWithoutDownload(context, regValue);
                if (!StringUtils.isEmpty(configData)) {
                    String rootDir = getWebModuleDir(context, regValue);
                    List<String> paths = requestUri.getPathSegments();
                    int paths_size = paths.size();
                    String current_path = null;
                    for (int i = 0; i < paths_size; i++) {
                        if (current_path == null) {
                            current_path = paths.get(paths_size - i - 1);
                        } else {
                            current_path = paths.get(paths_size - i - 1) + File.separator + current_path;
                        }
                        String full_path = rootDir + File.separator + current_path;
                        File full_file = new File(full_path);
                        // The trailing separator in the prefix also stops a sibling folder whose
                        // name merely begins with the module folder's name from passing.
                        boolean exists = full_file.exists() && full_file.getCanonicalPath().startsWith(new File(rootDir).getCanonicalPath() + File.separator);
                        if (exists) {
                            return full_path;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 是否已下载 H5资源
     */
    public boolean isReleasedTemplateConfigZip(Context context, String reg) {
        try {
            // Uses the framework context rather than the argument; getWebModuleDir creates the
            // folder if missing, so only the presence of config.json decides.
            String rootDir = getInstance().getWebModuleDir(QuavolixFramework.getContext(), reg);
            File file = new File(rootDir + "/config.json");
            if (file.exists()) return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 是否已下载 H5资源
     */
    @Deprecated
    public boolean isReleasedTemplateZip(Context context, String reg) {
        try {
            // Reads the src that handleWebModuleDoorData saves after a finished load, so true
            // means such a load has completed for reg, not that its files are still on disk.
            String fileName = QuavolixReactUtils.md5Base64(reg);
            String src = SharedPreferencesUtil.getString("web_module_" + fileName, context);
            if (!StringUtils.isNull(src)) return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Set only by getInstance.
     */
    private static WebModuleUtils mWebModuleUtils;
    /**
     * Maps reg to processed config.json text; entries are written once by putConfig and never hold
     * null.
     */
    private Map<String, String> mConfigMap = new ConcurrentHashMap<String, String>();

    /**
     * 预加载h5资源
     */
    public synchronized void loadH5Resource(Context context, String reg) {
        // Runs the full lookup with no callback, so a miss is silent.
        loadH5Resource(context, reg, null);
    }

    /**
     * 加载h5资源
     * @param notifyOnMiss 未命中或出错时，是否回调 callback(null)
     * @return 命中模板时返回true；否则false
     */
    public boolean loadH5ResourceImp(Context context, String reg, LoadConfigCallback callback, String dataString, boolean notifyOnMiss){
        // Matches reg, ignoring case, against template entries in dataString (a JSON array of
        // StaticResourceModel) and in the local WebModuleSetting list, and starts
        // handleWebModuleDoorData for each match. An empty dataString returns false before the
        // settings are read, so settings alone never start a load here.
        boolean bHandedSuccess=false;
        try {
            if(StringUtils.isNull(dataString))
                return false;

            List<StaticResourceModel> dataList = new ArrayList<StaticResourceModel>();

            // 数据源可能存在null值
            if(dataString!=null&&dataString.startsWith("[")){
                dataList = JSON.parseArray(dataString, StaticResourceModel.class);
            }

            // 获取新配置信息 合并数据
            List<WebModuleSetting.WebModuleLocalSettingData> listSetting = WebModuleSetting.getWebModuleLocalSettingData(context);
            Map<String, StaticResourceModel> mapSetting = new HashMap<>();
            // Each local setting becomes a template entry keyed by its reg, with appKey carried in
            // codepush.
            for (WebModuleSetting.WebModuleLocalSettingData setting : listSetting) {
                String regConfig = setting.reg;
                StaticResourceModel staticResourceModel = new StaticResourceModel();
                staticResourceModel.version = "template";
                staticResourceModel.reg = setting.reg;
                staticResourceModel.src = setting.src;
                staticResourceModel.codepush = setting.appKey;
                mapSetting.put(regConfig, staticResourceModel);
            }

            if (dataList != null) {
                Iterator<StaticResourceModel> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    StaticResourceModel staticResourceModel = iterator.next();
                    String src = staticResourceModel.src;
                    String version = staticResourceModel.version;
                    String regTemp = staticResourceModel.reg;
                    // A listed entry with a local setting takes the setting's src and codepush,
                    // and the setting is removed so the second loop does not load the same reg
                    // again; for example, a listed template for mywtb_name=home with src S0 and a
                    // setting with src S1 loads S1 once.
                    if (!TextUtils.isEmpty(regTemp) && mapSetting.containsKey(regTemp)) {
                        StaticResourceModel object = mapSetting.get(regTemp);
                        staticResourceModel.src = object.src;
                        src = object.src;
                        staticResourceModel.codepush = object.codepush;
                        mapSetting.remove(regTemp);
                    }
                    if (StringUtils.isEqual(version, "template") && regTemp != null && regTemp.equalsIgnoreCase(reg)) {
                        bHandedSuccess = true;
                        handleWebModuleDoorData(regTemp, src, context, callback);
                    }
                }
            }

            // Settings with no listed counterpart are tried here on their own.
            Iterator iterator = mapSetting.keySet().iterator();
            while (iterator.hasNext()) {
                StaticResourceModel staticResourceModel = mapSetting.get(iterator.next());
                String src = staticResourceModel.src;
                String version = staticResourceModel.version;
                String regTemp = staticResourceModel.reg;
                if (StringUtils.isEqual(version, "template") && staticResourceModel.reg.equalsIgnoreCase(reg)) {
                    bHandedSuccess = true;
                    getInstance().handleWebModuleDoorData(regTemp, src, context, callback);
                }
            }

            // 重置setting状态
            WebModuleSetting.setHasChange(false);

            // With notifyOnMiss false the callback is left to the caller, which lets
            // loadH5Resource try a second list first.
            if(!bHandedSuccess && callback != null && notifyOnMiss) {
                callback.onCallback(null);
            }

            return bHandedSuccess;
        } catch (Exception ex) {
            ex.printStackTrace();
            // bHandedSuccess keeps any match found before the exception, so the return below may
            // still be true.
            if (callback != null && notifyOnMiss) {
                callback.onCallback(null);
            }
        }
        return bHandedSuccess;
    }

    /**
     * 预加载h5资源， 如果配置里面没有配置
     * 那么不下载并且不做任何操作
     *
     * @param reg
     */
    public void preloadWebModule(String reg) {
        try {
            // Only the first call per reg string in the process does anything. reg is prefixed
            // with mywtb_name= if needed, and the stored H5SourceModule list is searched. The
            // first template entry matching case-insensitively is loaded without a callback. Any
            // failure, including a missing list, is swallowed.
            if (StringUtils.isNull(reg) || mEverPreloadWebModule.contains(reg)) {
                return;
            }
            mEverPreloadWebModule.add(reg);
            if (!reg.contains("mywtb_name=")) {
                reg = "mywtb_name=" + reg;
            }

            String data = SharedPreferencesUtil.getString("H5SourceModule", QuavolixFramework.getContext());
            List<StaticResourceModel> datas = JSON.parseArray(data, StaticResourceModel.class);
            Iterator<StaticResourceModel> iterator = datas.iterator();
            while (iterator.hasNext()) {
                StaticResourceModel staticResourceModel = iterator.next();
                String src = staticResourceModel.src;
                String version = staticResourceModel.version;
                String regTemp = staticResourceModel.reg;
                if (StringUtils.isEqual(version, "template") && regTemp != null && regTemp.equalsIgnoreCase(reg)) {
                    LogUtils.i(TAG, "找到预加载模板 : [reg : " + regTemp + " , src : " + src+"]");
                    getInstance().handleWebModuleDoorData(regTemp, src, QuavolixFramework.getContext());
                    return;
                }
            }
        } catch (Exception ex) {
        }
    }

    public void putConfig(String reg, String data) {
        try {
            // First write wins: a later config for the same reg is ignored until clearConfigMap,
            // and a null value makes ConcurrentHashMap throw, which the catch swallows, so a
            // failed read stores nothing.
            if (!mConfigMap.containsKey(reg)) {
                mConfigMap.put(reg, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据 reg 与 src 获取模板并读取配置，完成后回调 callback
     *
     * @param reg  模板标识
     * @param src  模板地址
     * @param callback
     */
    public void handleWebModuleDoorData(final String reg, final String src, final Context context, final LoadConfigCallback callback) {
        try {
            // A second request for a reg already loading only queues its callback and is answered
            // when that load ends.
            if (putCallBack(reg, callback)) {
                return;//已加入调用链并且等待回调
            }
            // The hashed reg names the SharedPreferences key holding the src of the last finished
            // load; isReleasedTemplateZip reads the same key.
            final String fileName = QuavolixReactUtils.md5Base64(reg);
            String localSrc = SharedPreferencesUtil.getString("web_module_" + fileName, context);
            boolean needRecheckeCache = false;//默认不需要重新检测，src一样，直接取老的缓存
            if (!StringUtils.isSame(localSrc, src)) {
                //src 不一样，是新的模板包地址，需要重新检查缓存
                LogUtils.debug(TAG,"handleWebModuleDoorData src包不一样，下载新的模板 old source:"+localSrc+" ==>now source:"+src);
                needRecheckeCache = true;
            }
            //拿到链接 获取模板
            WebModuleDiskProducer webModuleDiskProducer = new WebModuleDiskProducer(context, reg, src, new AbstractProducer.ProducerListener() {
                @Override
                public void onException(String errorMsg, Exception ex) {
                    doCallBackException(reg);
                }

                //判断src是不是一样的，不一样需要存一下
                @Override
                public void onFinish(final String configPath) {
                    // The new src is saved only after a finished load, so a failed download keeps
                    // the old value and the next request still sees a changed src.
                    boolean isStrAEqualsStrB = StringUtils.isSame(localSrc, src);
                    if (!isStrAEqualsStrB) {//不一样
                        SharedPreferencesUtil.saveString("web_module_" + fileName, src, QuavolixFramework.getContext());
                    }
                    String configdata = null;
                    // handleBetterTemplate skips its rewrite on the main thread, so in that case
                    // reading is handed to a ThreadUtil task whose onFinish caches the result and
                    // answers the callbacks.
                    if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
                        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                            @Override
                            public Object onExcute() {
                                try {
                                    String configdata = getConfigData(configPath, reg);
                                    return configdata;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            public void onFinish(Object result) {
                                String configdata = null;
                                try {
                                    configdata = (String) result;
                                    putConfig(reg, configdata);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // In finally, so the queue is answered and cleared even when
                                    // the result cannot be used; configdata is then null.
                                    doCallBackNormal(reg, configdata);
                                }
                            }
                        });
                        // Returns here; the callbacks are answered from the task's onFinish.
                        return;
                    } else {
                        try {
                            configdata = getConfigData(configPath, reg);
                            putConfig(reg, configdata);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            doCallBackNormal(reg, configdata);
                        }
                    }
                }
            });
            // true when src differs from the one saved by the last finished load.
            webModuleDiskProducer.setIgnoreCheckCache(needRecheckeCache);
            webModuleDiskProducer.produce(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            // doCallBackException drains the whole entry, so other callers queued on this reg also
            // hear null.
            if (callback != null) {
                doCallBackException(reg);
            }
        }
    }

    /**
     * 加载h5资源，先查配置中心模板，再查非配置中心模板
     */
    public synchronized void loadH5Resource(Context context, String reg, LoadConfigCallback callback) {
        // The method lock on the instance keeps two lookups from interleaving their list matching.
        try {
            // The config-center list is tried first without notifying on a miss. The callback is
            // answered only through a started load or through the null callback below.
            if (loadH5ResourceImp(context, reg, callback, SharedPreferencesUtil.getString("H5SourceModule_CenterConfig", context), false)) {
                LogUtils.debug(TAG, "命中配置中心模板");
                return;
            }
            if (loadH5ResourceImp(context, reg, callback, SharedPreferencesUtil.getString("H5SourceModule", context), false)) {
                LogUtils.debug(TAG, "命中非配置中心模板");
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when neither list matched or something threw outside loadH5ResourceImp, so a
        // miss on both lists ends with a null answer.
        if (callback != null) {
            callback.onCallback(null);
        }
    }

    @Deprecated
    public String getConfig(Context context, String reg) {
        try {
            // Returns whatever mConfigMap holds once loadH5Resource returns; a load that finishes
            // after that is not waited for.
            loadH5Resource(context, reg);
            return mConfigMap.get(reg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void getConfig(Context context, String reg, LoadConfigCallback callback) {
        // A cache hit answers at once on the calling thread; a miss goes through loadH5Resource,
        // which answers with the config or null.
        String configData = mConfigMap.get(reg);
        if (configData == null){
            loadH5Resource(context, reg, callback);
        }else if (callback != null) {
            callback.onCallback(configData);
        }
    }

    /**
     * Receives the processed config.json text, or null on a miss or failure.
     */
    public interface LoadConfigCallback {
        void onCallback(String data);
    }
}
