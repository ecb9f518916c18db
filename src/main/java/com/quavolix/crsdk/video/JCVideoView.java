/*
 * Extends the base player with list autoplay and pause rules driven by events from other players
 * in the same feed. Events for jump to full screen, play complete and back from full screen are
 * first matched on request config, then update this item's entry in the request config's
 * play-status map, keyed by position. Deferred work is carried in flags: finished and
 * resumeOnSurface are acted on later in handleSurfaceAvailable when a new surface arrives, and
 * stopped makes the next fragment-visible event be ignored. setUp must run before updateMute or
 * checkSoftwareRendering do anything, since the event controller is created there.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.video.event.BackFullScreenEvent;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.video.event.VideoEventController;
import com.quavolix.crsdk.video.event.VideoPlayCompleteEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.sdk.core.NetWorkStatusUtil;

public class JCVideoView extends JCVideoPlayer implements
        VideoEventController.VideoEventListener {

    private VideoEventController eventController;

    public JCVideoView(Context context) {
        super(context);
    }

    public JCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_standard;
    }

    @Override
    public void setUp(boolean isFullScreen, int parentWidth, int parentHeight,
                      ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener, VideoCRDataListener dataListener) {
        super.setUp(isFullScreen, parentWidth, parentHeight, viewListener,
                surfaceTextureListener, dataListener);
        // Created only after super.setUp returns, with the position read at that moment; until
        // then updateMute and checkSoftwareRendering do nothing.
        eventController = new VideoEventController(this, this.getPosition());
    }

    public void updateMute() {
        if (eventController != null) {
            eventController.updateMute();
        }
    }

    public void checkSoftwareRendering() {
        if (eventController != null) {
            eventController.checkSoftwareRendering();
        }
    }

    @Override
    protected void handleSurfaceAvailable(SurfaceTexture surfaceTextureListener, int i1, int i2) {
        // A new Surface wraps the texture on every availability callback, before any playback
        // decision, so playback started below renders onto the current texture.
        setSurface(new Surface(surfaceTextureListener));
        // Nothing is resumed while the list is scrolling or before a data listener is attached;
        // the flags then stay set for a later callback.
        if (dataListener != null && !scrolling) {
            if (resumeOnSurface) {
                // The flag is cleared before the playing check, so it is consumed even when the
                // item is already playing.
                resumeOnSurface = false;
                if (!getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isPlaying) {
                    // Resume path: reattaches the surface and plays without a fresh start, unlike
                    // the finished branch, which restarts through startVideo.
                    attachSurface();
                    play();
                    getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                }
            } else if (finished) {
                // finished is set by onBackFullScreen; the video restarts from the progress stored
                // in the status map, and the status entry is written only when startVideo returns
                // true.
                finished = false;
                if (!getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isPlaying) {
                    if (startVideo(getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).progress)) {
                        getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                    }
                }
            }
        }
    }

    @Override
    public void onJumpToFull(JumpToFullEvent jumpToFullEvent) {
        if (dataListener != null && !pendingStart && !scrolling) {
            // Only events whose request config has the same id value, page code and local key as
            // this view's are handled; events from other feeds are ignored.
            if(getCRRequestConfig().getCrId().value() == jumpToFullEvent.getRequestConfig().getCrId().value()
                    && getCRRequestConfig().getPageCode() == jumpToFullEvent.getRequestConfig().getPageCode()
                    && getCRRequestConfig().getLocalKey() == jumpToFullEvent.getRequestConfig().getLocalKey()){
                // Marks this item when a different position went full screen while this one was
                // playing; any other matching event clears the mark. onBackFullScreen reads it to
                // decide whether to restart this item.
                if (jumpToFullEvent.getPosition() != getPosition() && getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isPlaying) {
                    getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isJumpFull = true;
                } else {
                    getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isJumpFull = false;
                }
            }
        }
    }

    @Override
    public void onVideoPlayComplete(VideoPlayCompleteEvent videoPlayCompleteEvent) {
        if (dataListener != null && !pendingStart && !scrolling) {
            // Same matching rule as onJumpToFull.
            if(getCRRequestConfig().getCrId().value() == videoPlayCompleteEvent.getRequestConfig().getCrId().value()
                    && getCRRequestConfig().getPageCode() == videoPlayCompleteEvent.getRequestConfig().getPageCode()
                    && getCRRequestConfig().getLocalKey() == videoPlayCompleteEvent.getRequestConfig().getLocalKey()){
                // Only items after the completed one react: when position 2 completes, items at
                // positions 3, 4 and onward call tryAutoPlay, which then applies its own gates.
                if (videoPlayCompleteEvent.getPosition() < getPosition()) {
                    tryAutoPlay(true);
                }
            }
        }
    }

    @Override
    public void onBackFullScreen(BackFullScreenEvent backFullScreenEvent) {
        // Unlike the other event handlers, this one also runs while the list is scrolling.
        if (dataListener != null && !pendingStart) {
            if(getCRRequestConfig().getCrId().value() == backFullScreenEvent.getRequestConfig().getCrId().value()
                    && getCRRequestConfig().getPageCode() == backFullScreenEvent.getRequestConfig().getPageCode()
                    && getCRRequestConfig().getLocalKey() == backFullScreenEvent.getRequestConfig().getLocalKey()){
                // Set for every matching event, so the next onFragmentVisible only clears it
                // instead of playing or pausing.
                stopped = true;
                if (getPosition() == backFullScreenEvent.getPosition()) {
                    // The full-screen player's progress is copied back, so later starts resume
                    // from it.
                    getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).progress = backFullScreenEvent.getProgress();
                    // Status 0 tells the view listener and resets the player; status 1 sets
                    // finished so handleSurfaceAvailable restarts from the copied progress; any
                    // other status writes (false, true, true, false) into the status entry.
                    if (backFullScreenEvent.getStatus() == 0) {
                        if (viewController.getViewListener() != null) {
                            viewController.getViewListener().onBackFromFullScreen();
                        }
                        resetPlayer(true, false, false);
                    } else if (backFullScreenEvent.getStatus() == 1) {
                        finished = true;
                    } else {
                        getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).changeVideoPlayStatus(false, true, true, false);
                    }

                } else {
                    if (backFullScreenEvent.getStatus() == 0) {
                        // Another item came back with status 0: if onJumpToFull marked this item,
                        // the mark is cleared and finished is set, so this item restarts when its
                        // surface becomes available.
                        if (getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isJumpFull) {
                            getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isJumpFull = false;
                            finished = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentVisible(FragmentVisibleEvent fragmentVisibleEvent) {
        if(!pendingStart){
            // stopped, set by onBackFullScreen, swallows one visibility event.
            if(stopped){
                stopped = false;
            }else{
                if (dataListener != null ) {
                    try {
                        // Only two page ids react. The community home page plays when the visible
                        // fragment's name contains "CommunityMain" and pauses otherwise. The home
                        // page plays when it contains "HomeFragment" and pauses otherwise. Other
                        // pages leave playback unchanged.
                        if (getCRRequestConfig().getPageId() == CR_ID.COMUNITY_HOME.value()) {
                            if (fragmentVisibleEvent.name.contains("CommunityMain")) {
                                tryAutoPlay(true);
                            } else {
                                pauseVideo(false);
                            }
                        } else if (getCRRequestConfig().getPageId() == CR_ID.HOME.value()) {
                            if (!fragmentVisibleEvent.name.contains("HomeFragment")) {
                                pauseVideo(false);
                            } else {
                                tryAutoPlay(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * @param needShow50Percent 为 true 时，若播放器正在准备则不再启动播放
     */
    public void tryAutoPlay(boolean needShow50Percent) {
        if (dataListener == null) {
            return;
        }
        if(viewController.getStatus() == ViewStatus.ERROR.value()){//如果是错误状态
            return;
        }
        //如果已经播放结束，不自动播放
        if(getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isCompleted){
            return;
        }
        //如果已经暂停，不自动播放
        if(getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isPaused){
            return;
        }
        // Playback needs hadShow50Percent set and no scrolling; otherwise the call falls to
        // pauseVideo(false), which only acts if the item is playing and not completed.
        if (!scrolling && hadShow50Percent) {
            if (!getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isPlaying) {
                boolean preparing = false;
                if(needShow50Percent){//判断是否正在准备
                    // Any exception while asking the media manager leaves preparing false, so the
                    // start goes ahead.
                    try{
                        if(JCMediaManager.getInstance().getMediaPlayer() != null
                                && JCMediaManager.getInstance().isPreparing()){
                            preparing = true;
                        }
                    }catch (Exception e){

                    }
                }
                if(!preparing){
                    if (NetWorkStatusUtil.isWifi(getContext().getApplicationContext())) {//如果是wifi，自动播放
                        if (startVideo(getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).progress)) {
                            getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                        }
                    } else {//如果不是wifi，只有播放过，才会有下一步播放
                        if (getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isPlayed) {
                            if (startVideo(getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).progress)) {
                                getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                            }
                        }
                    }
                }

            }
        } else {//暂停
            pauseVideo(false);
        }
    }

    public void pauseVideo(boolean pauseWithVisible) {
        if (dataListener == null) {
            return;
        }
        // With pauseWithVisible true the call pauses only during scrolling; with false it pauses
        // whenever the item is playing and not completed.
        if (pauseWithVisible && !scrolling) {
            return;
        }
        //如果已经播放结束，不暂停
        if (getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isCompleted) {
            return;
        }
        //如果未播放，不暂停
        if (!getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).isPlaying) {
            return;
        }
        // The status entry is updated before the player is reset with all three flags false.
        getCRRequestConfig().getVideoPlayStatusMap().get(getPosition()).changeVideoPlayStatus(false, true, false, false);
        resetPlayer(false, false, false);
    }
}
