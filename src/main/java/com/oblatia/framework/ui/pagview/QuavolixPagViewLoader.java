/*
 * Downloads PAG files by URL into the UI disk cache and returns local paths through one lazily
 * created instance shared by all QuavolixPagViews. downloadFile answers at once for empty,
 * non-http or cached URLs, and queues callbacks from repeat requests while a URL is in flight.
 * Otherwise it starts a DLManager download whose listener can check the md5 and then ends in
 * handleSuccess or handleFail. Those two clear the in-flight state, answer every queued callback,
 * and record either the cached path or a forced reload for the next attempt.
 */
package com.oblatia.framework.ui.pagview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.appupdate.AppUpdateUtils;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Quavolix pag view loader.
 */
public class QuavolixPagViewLoader {

    /**
     * Paths passed to setPath, joined by "->" and restarted once the trail reaches 256 characters;
     * see appendPath.
     */
    private String pathTrail = "";
    private final static String TAG = "QuavolixPagViewLoader-DL-Download";
    private static QuavolixPagViewLoader instance;

    /**
     * Maps an original request URL to the absolute path of its downloaded file. Only a successful
     * download adds entries, and nothing here removes them.
     */
    private Map<String, String> cachedPaths = Collections.synchronizedMap(new HashMap<String, String>());

    private Map<String, String> expectedMd5s = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * URLs whose last download failed, each mapped to true, so the next request for them forces a
     * timestamped download. A success removes the entry.
     */
    private Map<String, Boolean> forceReloadMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * URLs with a download in flight, present from just before startDownload until handleSuccess
     * or handleFail.
     */
    private Map<String, Boolean> loadingMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * Callbacks of requests that arrived while their URL was already downloading. The first
     * requester's callback is not stored here; the download listener holds it.
     */
    private Map<String, List<CommomCallBack>> loadingCallbackMap = Collections.synchronizedMap(new HashMap<String, List<CommomCallBack>>());

    private String buildCacheName(String url) {
        try {
            String md5Code = MD5Utils.getMD5(url);
            String urlFileName = lastPathSegment(url);
            String cacheName = md5Code + "_" + urlFileName.replace("/", "");
            return cacheName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Last path segment string.
     *
     * @param url the url
     * @return the string
     */
    private String lastPathSegment(String url) {
        // The segment keeps its leading slash. With no slash, lastIndexOf returns -1 and substring
        // throws; buildCacheName catches that.
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * 获取实例
     *
     * @return the instance
     */
    public static QuavolixPagViewLoader getInstance() {
        if (instance == null) {
            instance = new QuavolixPagViewLoader();
        }
        return instance;
    }

    /**
     * 失败处理，目的是为了下次再重新下载,并释放变量
     *
     * @param url
     * @param callback
     */
    private void handleFail(String url, CommomCallBack callback) {
        try {
            //清理变量
            if (!forceReloadMap.containsKey(url)) {
                // Makes the next request for this URL force a reload, so it gets a cache-busting
                // timestamp.
                forceReloadMap.put(url, true);
            }
            if (loadingMap.containsKey(url)) {
                loadingMap.remove(url);
            }
            if (expectedMd5s.containsKey(url)) {
                expectedMd5s.remove(url);
            }
            if (loadingCallbackMap.containsKey(url)) {
                List<CommomCallBack> loadingCallbacks = loadingCallbackMap.get(url);
                if (loadingCallbacks != null && loadingCallbacks.size() > 0) {
                    // Each request that queued during this download gets null before the original
                    // requester does.
                    for (CommomCallBack cb : loadingCallbacks) {
                        cb.onResult(null);
                    }
                }
                loadingCallbackMap.remove(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The requester's callback runs after the cleanup. Its own exception is caught so the log
        // line below still runs.
        if (callback != null) {
            try {
                callback.onResult(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.info(TAG, "handleFail forceReloadMap Size:" + forceReloadMap.size() + " loadingMap.size:" + loadingMap.size() + " loadingCallbackMap.size:" + loadingCallbackMap.size());
    }

    /**
     * 下载成功处理,并释放变量
     *
     * @param url
     * @param file
     * @param callback
     */
    private void handleSuccess(String url, File file, CommomCallBack callback) {
        try {
            if (forceReloadMap.containsKey(url)) {
                forceReloadMap.remove(url);
            }
            if (loadingMap.containsKey(url)) {
                loadingMap.remove(url);
            }
            if (loadingCallbackMap.containsKey(url)) {
                List<CommomCallBack> loadingCallbacks = loadingCallbackMap.get(url);
                if (loadingCallbacks != null && loadingCallbacks.size() > 0) {
                    for (CommomCallBack cb : loadingCallbacks) {
                        // Queued callbacks get the path before the original requester's callback
                        // below.
                        cb.onResult(file.getAbsolutePath());
                    }
                }
                loadingCallbackMap.remove(url);
            }
            if (expectedMd5s.containsKey(url)) {
                expectedMd5s.remove(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Keeps the first path recorded for a URL; a later success for the same URL does not
            // replace it.
            if (!cachedPaths.containsKey(url)) {
                cachedPaths.put(url, file.getAbsolutePath());
            }
            if (callback != null) {
                callback.onResult(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "下载成功后 forceReloadMap Size:" + forceReloadMap.size() + " loadingMap.size:" + loadingMap.size() + " loadingCallbackMap.size:" + loadingCallbackMap.size());
    }

    /**
     * 下载前判断是有已经缓存
     *
     * @param url the url
     * @return the boolean
     */
    public boolean isCached(String url) {
        // A null or empty URL counts as not cached. Otherwise only a completed, successful
        // download makes this true.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return cachedPaths.containsKey(url);
    }

    /**
     * @see #load(Context, boolean, String, CommomCallBack)
     */
    @Deprecated
    public void loadUrl(Context context, String url, CommomCallBack callback) {
        load(context, false, url, callback);
    }

    /**
     * Gets path trail.
     *
     * @return the path trail
     */
    public String getPathTrail() {
        return pathTrail;
    }


    /**
     * Debug-only estimate of PAG views playing in the current window. Play adds one, stop and
     * detach subtract one without going below zero, and the delayed check resets it.
     */
    private int count = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final int INVOKE_BATCH = 3000;//统计间隔，毫秒
    private static final int MAX_PAGVIEW_ONCE = 5;//3秒内，同时播放5个以上每次到这个数的时候，就弹出一个toast

    public void onViewDetached(QuavolixPagView view) {
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
            if (count > 0) {
                count--;
            }
            LogUtils.info(TAG, "==>invokeDetachWindow " + view.getContext().getClass().getName() + " hashCode:" + view.hashCode() + " mCount:" + count);
        }
    }

    public void onViewPlay(QuavolixPagView view) {
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
            count++;
            LogUtils.info(TAG, "==>invokeDisplay " + view.getContext().getClass().getName() + " hashCode:" + view.hashCode() + " mCount:" + count);
            // Cancelling the pending check on each play makes the window slide. The check fires
            // three seconds after the last play: six plays with no stops leave count at 6, which
            // exceeds 5 and shows the toast.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (count > MAX_PAGVIEW_ONCE) {
                        ToastUtils.showToast(QuavolixFramework.getContext(), "请注意，你在" + (INVOKE_BATCH / 1000) + "秒内同时播放了大于" + MAX_PAGVIEW_ONCE + "个pagview动画，请注意性能或者闪退问题：" + count);
                    }
                    // Resets whether or not the toast was shown, starting a new window.
                    count = 0;
                    LogUtils.info(TAG, "==>invokeDisplay  重置mCount=0");
                }
            }, INVOKE_BATCH);
        }
    }

    public void onViewStop(QuavolixPagView view) {
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
            if (count > 0) {
                count--;
            }
            LogUtils.info(TAG, "==>invokeStop " + view.getContext().getClass().getName() + " hashCode:" + view.hashCode() + " mCount:" + count);
        }
    }

    /**
     * 加载文件并获得路径
     *
     * @param context
     * @param forceReload 是文件否每次都重新下载
     * @param url         the url
     * @param callback    the callback
     */
    public void load(Context context, boolean forceReload, String url, CommomCallBack callback) {
        // No md5 is passed, so the downloaded file is accepted without verification.
        downloadFile(context, forceReload, url, null, callback);
    }

    /**
     * Download file.
     *
     * @param context     the context
     * @param forceReload the force reload
     * @param downloadUrl the download url
     * @param expectedMd5 the expected md 5
     * @param callback    the callback
     */
    public void downloadFile(Context context, boolean forceReload, final String downloadUrl, final String expectedMd5, final CommomCallBack callback) {
        //url为空或者短时间内有重复重复下载，直接回调并返回
        if (TextUtils.isEmpty(downloadUrl)) {
            // A null or empty URL is returned to the callback as it came, so the caller gets null
            // or an empty string.
            if (callback != null) {
                callback.onResult(downloadUrl);
            }
            return;

        } else if (StringUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")){
            // Anything not starting with "http", such as a local file path, is passed back
            // unchanged and touches no state.
            if (callback != null) {
                callback.onResult(downloadUrl);
            }
            return;
        }else if (!forceReload && cachedPaths.containsKey(downloadUrl)) {
            // Cache hits are answered immediately unless the caller forces a reload.
            if (callback != null) {
                callback.onResult(cachedPaths.get(downloadUrl));
            }
            return;

        } else if (loadingMap.containsKey(downloadUrl)) {
            // A repeat request for an in-flight URL starts no new download. Its callback is queued
            // once, deduplicated by equals, and a null callback is dropped. This check comes after
            // the cache check, so even forceReload callers share the running download.
            if (callback != null) {
                if (!loadingCallbackMap.containsKey(downloadUrl)) {
                    List<CommomCallBack> loadingCallbacks = new ArrayList<>();
                    loadingCallbacks.add(callback);
                    loadingCallbackMap.put(downloadUrl, loadingCallbacks);
                } else {
                    List<CommomCallBack> loadingCallbacks = loadingCallbackMap.get(downloadUrl);
                    if (loadingCallbacks != null && !loadingCallbacks.contains(callback)) {
                        loadingCallbacks.add(callback);
                    }
                }
            }
            return;
        }

        String outputDirPath = UIDiskCacheUtils.getCacheDirPath(context);

        boolean realForceReload = forceReload;


        //之前下载失败过的url，按记录的值决定是否强制重新下载
        if (forceReloadMap.containsKey(downloadUrl)) {
            // After a failure this is true even when the caller passed false, because handleFail
            // only ever stores true.
            realForceReload = forceReloadMap.get(downloadUrl);
        }
        if (!loadingMap.containsKey(downloadUrl)) {
            // Marked before the download starts, so requests arriving meanwhile take the queueing
            // branch above.
            loadingMap.put(downloadUrl, true);
        }
        if (!StringUtils.isEmpty(expectedMd5) && !expectedMd5s.containsKey(downloadUrl)) {
            // The first non-empty md5 for a URL is kept. A null or empty md5 stores nothing, and
            // the file is then accepted unchecked.
            expectedMd5s.put(downloadUrl, expectedMd5);
        }

        String realDownloadUrl = downloadUrl;
        if (realForceReload) {//如果需要每次都下载最新的，则更新url
            if (downloadUrl.contains("?")) {
                realDownloadUrl = downloadUrl + "&t=" + System.currentTimeMillis();
            } else {
                realDownloadUrl = downloadUrl + "?t=" + System.currentTimeMillis();
            }
            LogUtils.warn(TAG, "forceReload为true，downloadUrl修改为：" + realDownloadUrl);
        }

        String userAgent = "";
        // The cache name comes from the timestamped URL, so each forced download gets its own file
        // name.
        String stringCode = buildCacheName(realDownloadUrl);
        //开始下载文件
        DLManager.getInstance(context).startDownload(realDownloadUrl, userAgent, outputDirPath, stringCode, realForceReload, new DLTaskListener() {

            @Override
            public void onError(String msg) {
                super.onError(msg);
                LogUtils.warn(TAG, "下载失败：" + msg);
                // State is keyed by the URL as requested, not the timestamped one, so it matches
                // later requests for that URL.
                handleFail(downloadUrl, callback);
            }

            @Override
            public void onFinish(File file) {
                super.onFinish(file);
                if (file != null) {
                    LogUtils.warn(TAG, "下载成功：" + file.getAbsolutePath());
                    if (expectedMd5s.containsKey(downloadUrl)) {
                        String expectedMd5 = expectedMd5s.get(downloadUrl);
                        String fileMd5 = AppUpdateUtils.getFileMd5(file);
                        LogUtils.info(TAG, "有md5，需要校验 md5：" + expectedMd5 + " fileMd5：" + fileMd5);
                        // Passes only when both hashes are non-empty and equal ignoring case; a
                        // missing file hash counts as a mismatch.
                        if (!StringUtils.isEmpty(expectedMd5) && !StringUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(expectedMd5)) {
                            LogUtils.info(TAG, "md5校验成功");
                            handleSuccess(downloadUrl, file, callback);

                        } else {
                            LogUtils.warn(TAG, "md5校验失败");
                            handleFail(downloadUrl, callback);
                        }
                    } else {//没有md5就不用校验，直接下载
                        LogUtils.info(TAG, "没有md5，不需要校验");
                        handleSuccess(downloadUrl, file, callback);
                    }
                } else {
                    LogUtils.warn(TAG, "下载成功,但是file为空");
                    // A finish without a file is handled as a failure, so the URL is
                    // force-reloaded next time.
                    handleFail(downloadUrl, callback);
                }
            }

        });// end of download


    }

    /**
     * Append path.
     *
     * @param path the path
     */
    public void appendPath(String path) {
        if (StringUtils.isEmpty(pathTrail)) {
            pathTrail = path;
        } else {
            // The length is checked before appending, so the trail can exceed 256 characters by
            // one arrow and path. At 256 or more it restarts with just the new path.
            if (pathTrail.length() >= 256) {
                pathTrail = path;
            } else {
                pathTrail += "->" + path;
            }
        }
    }
}
