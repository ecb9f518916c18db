/*
 * Keeps process-wide records of which feed positions have been played and which videos have been
 * cached, and starts caching through the shared MediaLoader. The holder class creates the single
 * instance lazily, and the list and map are each created on first use by whichever method reaches
 * them. cacheVideo records a video number with its URL before loading starts, and getCachedVideo
 * looks that URL up later.
 */
package com.oblatia.ecomain.ui.videochannel.helper;

import com.aliyun.loader.MediaLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsVideoWatchHelper {

    private List<Integer> watchedPositions;// 播放过的视频

    private Map<String, String> cachedVideos;// 缓存过的视频

    private static class Holder {
        static FeedsVideoWatchHelper instance = new FeedsVideoWatchHelper();
    }

    public static FeedsVideoWatchHelper getInstance() {
        return Holder.instance;
    }

    public void addWatchedPosition(int position) {
        if (watchedPositions == null) {
            watchedPositions = new ArrayList<>();
        }
        // Duplicates are kept, since hasWatched needs only one match.
        watchedPositions.add(position);
    }

    public boolean hasWatched(int position) {
        if (watchedPositions == null) {
            watchedPositions = new ArrayList<>();
        }
        return watchedPositions.contains(position);
    }

    /**
     * 判断视频是否已经缓存过
     */
    public boolean isCached(String videoNum) {
        if(StringUtils.isEmpty(videoNum)){
            return false;
        }
        if (cachedVideos == null) {
            cachedVideos = new HashMap<>();
        }
        return cachedVideos.containsKey(videoNum);
    }

    /**
     * 添加缓存的视频，并开始缓存视频
     */
    public void cacheVideo(String videoNum, String videoUrl) {
        LogUtils.debug("FeedsVideoCache","cachedVideo--->videoNum-->" + videoNum);
        // isCached creates the map for any non-empty number, so the put below never sees a null
        // map.
        if (!isCached(videoNum)) {
            if (!StringUtils.isNotEmpty(videoNum)) return;
            if (!StringUtils.isNotEmpty(videoUrl)) return;
            // The entry is stored before loading and no listener callback removes it, so a failed
            // load still counts as cached.
            cachedVideos.put(videoNum, videoUrl);
            startCacheVideo(videoUrl);
        }
    }

    /**
     * 获取缓存的视频地址
     */
    public String getCachedVideo(String videoNum) {
        // An empty number gives an empty string, while an unknown number gives null from the map.
        if(StringUtils.isEmpty(videoNum)){
            return "";
        }
        if (cachedVideos == null) {
            cachedVideos = new HashMap<>();
        }
        LogUtils.debug("FeedsVideoCache","getCachedVideo-->" + cachedVideos.get(videoNum));
        return cachedVideos.get(videoNum);
    }

    //开始缓存视频
    private void startCacheVideo(String videoUrl) {
        LogUtils.debug("FeedsVideoCache","startCacheVideo--->" + videoUrl);
        MediaLoader mediaLoader = MediaLoader.getInstance();
        // 设置下载监听
        mediaLoader.setOnLoadStatusListener(new MediaLoader.OnLoadStatusListener() {
            @Override
            public void onCompleted(String url) {
                LogUtils.debug("FeedsVideoCache","MediaLoader--onCompleted->" + url);
            }
            @Override
            public void onCanceled(String url) {
                LogUtils.debug("FeedsVideoCache","MediaLoader--onCanceled->" + url);
            }
            @Override
            public void onError(String url, int code, String msg) {
                LogUtils.debug("FeedsVideoCache","MediaLoader--onError->" + url + "--code-->" + code + "--msg-->" + msg);
            }
        });
        mediaLoader.load(videoUrl, 5000);
    }
}
