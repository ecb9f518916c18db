// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: the shared settings and registry of VideoViews. b() is the
// instance; a() sets whether playing on a mobile network was allowed, and l() whether views
// preload their video.
package com.dueeeke.videoplayer.player;

import java.util.LinkedHashMap;

public class VideoViewManager {
    private static VideoViewConfig sConfig;
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private final LinkedHashMap<String, VideoView> mVideoViews = new LinkedHashMap<>();
    private boolean mPlayOnMobileNetwork;
    private boolean mPreloadEnabled = true;

    private VideoViewManager() {
        mPlayOnMobileNetwork = getConfig().mPlayOnMobileNetwork;
    }

    public static void setConfig(VideoViewConfig config) {
        if (sConfig == null) {
            synchronized (VideoViewConfig.class) {
                if (sConfig == null) {
                    sConfig = config == null ? VideoViewConfig.newBuilder().build() : config;
                }
            }
        }
    }

    public static VideoViewConfig getConfig() {
        setConfig(null);
        return sConfig;
    }

    public static VideoViewManager b() {
        return INSTANCE;
    }

    public boolean playOnMobileNetwork() {
        return mPlayOnMobileNetwork;
    }

    public void a(boolean playOnMobileNetwork) {
        mPlayOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean isPreloadEnabled() {
        return mPreloadEnabled;
    }

    public void l(boolean preloadEnabled) {
        mPreloadEnabled = preloadEnabled;
    }

    public void add(VideoView videoView, String tag) {
        // An existing view under the same tag is just overwritten here; DKPlayer's manager first
        // releases and removes that old view.
        mVideoViews.put(tag, videoView);
    }

    public VideoView get(String tag) {
        return mVideoViews.get(tag);
    }

    public void remove(String tag) {
        mVideoViews.remove(tag);
    }

    public void releaseByTag(String tag) {
        VideoView videoView = mVideoViews.remove(tag);
        if (videoView != null) {
            videoView.release();
        }
    }
}
