/*
 * Warms the start of a video by requesting a byte range through the player engine's proxy URL and
 * reading the body to its end without keeping it. preload passes a chain of early exits, then
 * startPreload enqueues one OkHttp Call per URL. pendingCalls ties the two together: an entry is
 * added just before enqueue, removed when the Call fails or its body ends, and read by
 * cancelPreload to stop a running Call. The CacheListener cancels the Call once the reported file
 * reaches preloadSize.
 */
package com.oblatia.framework.ui.video2.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.danikula.videocache.CacheListener;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 *
 * 预加载
 *
 */

public class PreloadVideoHelper {
    //默认预加载大小
    private static final long DEFAULT_PRELOAD_SIZE = 200*1024;//200k
    private static final int MAX_CONCURRENT_PRELOADS = 2;
    private String logTag = PreloadVideoHelper.class.getSimpleName();
    //是否禁用预加载
    private boolean preloadDisabled;
    //预加载大小
    private long preloadSize = DEFAULT_PRELOAD_SIZE;
    //预加载pending Call
    private Map<String, Call> pendingCalls = new ConcurrentHashMap<>();

    private PreloadVideoHelper(){}

    /**
     * The JVM loads this holder on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class PreloadVideoHelperHolder {
        private static PreloadVideoHelper instance = new PreloadVideoHelper();
    }

    public static PreloadVideoHelper getInstance(){
        return PreloadVideoHelperHolder.instance;
    }

    /**
     * 是否能够预加载
     */
    public boolean shouldPreload(String preloadUrl) {
        if (preloadDisabled) return false;
        if (TextUtils.isEmpty(preloadUrl)) return false;
        // Example with the default 204800: no full file and a partial file of 153600 bytes gives
        // false.
        return isValidUrl(preloadUrl) && (isCached(preloadUrl)
                || getPartialLength(preloadUrl) >= getPreloadSize());
    }

    /**
     * 是否是合法的url
     * @param preloadUrl
     * @return
     */
    private boolean isValidUrl(String preloadUrl){
        return !(preloadUrl.contains(".m3u8") || preloadUrl.startsWith("/"));
    }


    private long getPartialLength(String preloadUrl) {
        File cacheFile = QuavolixPlayerEngine.Instance().getProxy().g(preloadUrl);
        // The partial file sits beside the File from g, with ".download" appended to its name;
        // File.length gives 0 when that file is absent, so a fresh URL starts at position 0.
        File partialFile = new File(cacheFile.getParentFile(), cacheFile.getName() + ".download");
        return partialFile.length();
    }

    /**
     * 预加载
     *
     * @param preloadUrl
     */
    public synchronized void preload(@NonNull final String preloadUrl) {
        // The pending check here and the put in startPreload run under one lock, so two calls for
        // one URL cannot both start a request.
        try {
            LogUtils.d(logTag, "预加载preloadUrl为：" + preloadUrl);
            if (preloadDisabled) {
                LogUtils.d(logTag, "预加载禁用或者非wifi");
                return;
            }
            if (TextUtils.isEmpty(preloadUrl)) {
                LogUtils.d(logTag, "预加载preloadUrl为空");
                return;
            }
            // The entry stays until release runs, so a URL is not preloaded again until its Call
            // fails or its body has been read.
            if (pendingCalls.containsKey(preloadUrl)) {
                LogUtils.d(logTag, "预加载preloadUrl已经在预加载中 ");
                return;
            }
            if (!isValidUrl(preloadUrl)) {
                LogUtils.d(logTag, "预加载url不合法");
                return;
            }
            // 已经加载完成
            if (isCached(preloadUrl)) {
                LogUtils.d(logTag, "已经加载完成，无需预加载");
                return;
            }
            // The downloaded byte count becomes the Range start.
            long partialSize = getPartialLength(preloadUrl);
            // 已经下载好超过了预加载的大小
            if (partialSize >= getPreloadSize()) {
                LogUtils.d(logTag, "文件大小超过预加载规定大小，无需再预加载");
                return;
            }

            startPreload(preloadUrl, partialSize);
        } catch (Exception e) {
            // Exceptions from the checks or from startPreload are printed and not rethrown to the
            // caller.
            e.printStackTrace();
        }


    }

    private void startPreload(final String preloadUrl, long position) {
        try {
            LogUtils.d(logTag, "开始预加载");
            // 启动监听
            final CacheListener cacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    LogUtils.i(logTag, " 文件大小  " + cacheFile.length() + "  地址   " + url + "  进度  " + percentsAvailable);
                    // Cancelling makes the request or the read in onResponse fail, so release
                    // still runs.
                    if (cacheFile.length() >= getPreloadSize()) {
                        cancelPreload(preloadUrl);
                        LogUtils.d(logTag, "预加载完成，关闭链接");

                    }
                }
            };
            // The listener and URL given to q here are the same pair passed to w in release.
            QuavolixPlayerEngine.Instance().getProxy().q(cacheListener, preloadUrl);
            String proxyUrl = QuavolixPlayerEngine.Instance().getProxy().k(preloadUrl);
            // With position 51200 and the default size this sends "bytes=51200-204800"; the end is
            // preloadSize itself, not position plus preloadSize.
            Request requestProxy = new Request.Builder()
                    .addHeader("Range", "bytes=" + position + "-" + getPreloadSize())
                    .url(proxyUrl)
                    .build();
            Call call = QuavolixPlayerEngine.Instance().getOkHttpClient().newCall(requestProxy);
            // Stored before enqueue so the callback's remove cannot run first and leave a stale
            // entry behind.
            pendingCalls.put(preloadUrl, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.d(logTag, "预加载失败：" + (e != null ? e.getMessage() : ""));
                    this.release();
                }

                private void release() {
                    LogUtils.i(logTag, "callCompleted:" + preloadUrl);
                    QuavolixPlayerEngine.Instance().getProxy().w(cacheListener, preloadUrl);
                    // This removal is what lets preload start the same URL again.
                    pendingCalls.remove(preloadUrl);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream inputStream = null;
                    try {
                        inputStream = response.body().byteStream();
                        byte[] buf = new byte[1024];
                        // Discards 1024 bytes at a time until end of stream.
                        while (inputStream.read(buf) != -1) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LogUtils.d(logTag, "onResponse 结束");
                        // In finally, so it runs on normal end, on a read error and after a cancel
                        // mid-read.
                        this.release();
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getPreloadSize() {
        return preloadSize;
    }

    //是否已经存在缓存
    public boolean isCached(String videoUrl) {
        try {
            // Any exception from the engine or proxy counts as not cached.
            return QuavolixPlayerEngine.Instance().getProxy().g(videoUrl).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isDisabled() {
        return preloadDisabled;
    }

    public void setPreloadSize(long preloadSize) {
        // Unchecked; the value is read on each use, so it moves later checks, the Range end of new
        // Calls and the stop point of listeners already running.
        this.preloadSize = preloadSize;
    }

    /**
     * 取消指定链接的预加载
     *
     * @param preloadUrl 指定的预加载链接
     */
    public synchronized void cancelPreload(String preloadUrl) {
        if (preloadDisabled) return;
        if (TextUtils.isEmpty(preloadUrl)) return;
        // Only cancels; release removes the entry later, and a URL with no pending Call is
        // ignored.
        Call call = pendingCalls.get(preloadUrl);
        if (call != null) {
            LogUtils.i(logTag, "shutdownPreloadingClient==>call.cancel():" + preloadUrl);
            call.cancel();
        }
    }
}
