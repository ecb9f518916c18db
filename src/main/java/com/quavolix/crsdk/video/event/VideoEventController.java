package com.quavolix.crsdk.video.event;

import android.view.View;

import com.oblatia.framework.event.FragmentVisibleEvent;
import com.quavolix.crsdk.video.JCMediaManager;

import de.greenrobot.event.EventBus;

/**
 * Subscribes a list video to the player events on the EventBus (another item going full screen,
 * a video finishing, the full-screen player closing, a tab fragment shown) and hands each to the
 * video. List ads play without sound; a view drawn without hardware acceleration is moved to a
 * hardware layer so the video texture can show.
 */
public class VideoEventController {

    public interface VideoEventListener {
        void onJumpToFull(JumpToFullEvent jumpToFullEvent);

        void onVideoPlayComplete(VideoPlayCompleteEvent videoPlayCompleteEvent);

        void onBackFullScreen(BackFullScreenEvent backFullScreenEvent);

        void onFragmentVisible(FragmentVisibleEvent fragmentVisibleEvent);
    }

    private final VideoEventListener listener;
    private final int position;

    public VideoEventController(VideoEventListener listener, int position) {
        this.listener = listener;
        this.position = position;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public int getPosition() {
        return position;
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void updateMute() {
        try {
            JCMediaManager.getInstance().getMediaPlayer().setVolume(0f, 0f);
        } catch (IllegalStateException e) {
            // the shared player is not set up yet; it is muted again on the next update
        }
    }

    public boolean checkSoftwareRendering() {
        if (listener instanceof View) {
            View view = (View) listener;
            if (!view.isHardwareAccelerated()) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return true;
            }
        }
        return false;
    }

    public void onEventMainThread(JumpToFullEvent event) {
        listener.onJumpToFull(event);
    }

    public void onEventMainThread(VideoPlayCompleteEvent event) {
        listener.onVideoPlayComplete(event);
    }

    public void onEventMainThread(BackFullScreenEvent event) {
        listener.onBackFullScreen(event);
    }

    public void onEventMainThread(FragmentVisibleEvent event) {
        listener.onFragmentVisible(event);
    }
}
