package com.oblatia.ecomain.view.video;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of the feed videos: which views play now (started through
 * {@link EcoStaggeredVideoView#startPlay}) and which sources have been played through, so that a
 * feed does not start the same video twice.
 */
public class StaggeredVideoPlayManager {

    private static final StaggeredVideoPlayManager INSTANCE = new StaggeredVideoPlayManager();

    private final List<WeakReference<EcoStaggeredVideoView>> playingViews = new ArrayList<>();
    private final Set<String> playedSources = new HashSet<>();

    public static StaggeredVideoPlayManager getInstance() {
        return INSTANCE;
    }

    void onPlayStart(EcoStaggeredVideoView view) {
        for (EcoStaggeredVideoView v : liveViews()) {
            if (v == view) {
                return;
            }
        }
        playingViews.add(new WeakReference<>(view));
    }

    /** True while a registered view plays this source. */
    public boolean isVideoPlaying(String url) {
        if (url == null) {
            return false;
        }
        for (EcoStaggeredVideoView v : liveViews()) {
            if (v.isPlaying() && url.equals(v.getQuavolixPlayer().getPlaySource())) {
                return true;
            }
        }
        return false;
    }

    public boolean isPlayed(String url) {
        return url != null && playedSources.contains(url);
    }

    public void markPlayed(String source) {
        if (source != null) {
            playedSources.add(source);
        }
    }

    /** A video played to its end: it counts as played and no longer as playing. */
    public void onPlayComplete(String source) {
        markPlayed(source);
        if (source == null) {
            return;
        }
        Iterator<WeakReference<EcoStaggeredVideoView>> it = playingViews.iterator();
        while (it.hasNext()) {
            EcoStaggeredVideoView v = it.next().get();
            if (v == null || source.equals(v.getQuavolixPlayer().getPlaySource())) {
                it.remove();
            }
        }
    }

    public void stopAll() {
        for (EcoStaggeredVideoView v : liveViews()) {
            v.stopPlay();
        }
        playingViews.clear();
    }

    /** Stops every video and forgets what was played. */
    public void release() {
        stopAll();
        playedSources.clear();
    }

    private List<EcoStaggeredVideoView> liveViews() {
        List<EcoStaggeredVideoView> views = new ArrayList<>();
        Iterator<WeakReference<EcoStaggeredVideoView>> it = playingViews.iterator();
        while (it.hasNext()) {
            EcoStaggeredVideoView v = it.next().get();
            if (v == null) {
                it.remove();
            } else {
                views.add(v);
            }
        }
        return views;
    }
}
