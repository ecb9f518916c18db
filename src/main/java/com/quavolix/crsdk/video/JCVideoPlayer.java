/*
 * List-item video view that binds one CRModel, reached through a VideoCRDataListener, to the
 * shared JCMediaManager player and draws it on a TextureView held by ViewController. setUp must
 * run first; it stores the data listener, shows the cover and finish label and hooks the texture
 * callbacks. startVideo checks hardware acceleration and view status, and prepareVideo takes over
 * the shared player with its listener, playing a downloaded copy or streaming while a download
 * runs. Per-position play statuses in the request config are updated by the surface callbacks and
 * on completion; sound is muted inline and restored in full screen or on reset.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.event.VideoPlayCompleteEvent;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final String TAG = "JCVideoPlayer";
    /**
     * Set when the texture is destroyed while this position was playing; the next available
     * texture clears it and resumes playback.
     */
    protected boolean resumeOnSurface = false;
    /**
     * Wraps the current SurfaceTexture; setSurface releases the Surface it replaces, and this one
     * is handed to the player on prepare and in attachSurface.
     */
    public Surface surface;
    protected boolean softwareRendering = false;
    /**
     * One-shot flag: the next texture destroy is skipped entirely, including clearing the surface.
     */
    protected boolean ignoreSurfaceDestroy = false;
    /**
     * While true, the surface callbacks leave playback and play statuses untouched.
     */
    protected boolean scrolling = false;
    protected boolean hadShow50Percent = false;
    protected boolean finished = false;
    protected boolean stopped = false;

    protected ViewController viewController;
    protected VideoDownManager videoDownManager;
    protected VideoCRDataListener dataListener;
    /**
     * Sent as request headers with every source handed to JCMediaManager; empty unless a caller
     * fills it.
     */
    public Map<String, String> headData = new HashMap<>();
    protected boolean pendingStart;

    public JCVideoPlayer(Context context) {
        super(context);
        initView(getContext().getApplicationContext());
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext().getApplicationContext());
    }

    protected void initView(Context context) {
        LogUtils.log(TAG, "初始化");
        // With a null root, the inflated layout is added with the FrameLayout's default layout
        // params.
        addView(LayoutInflater.from(context.getApplicationContext()).inflate(getLayoutId(), null));
        viewController = new ViewController(context.getApplicationContext(),this);
    }

    /**
     * The layout that initView inflates before ViewController is built over this view.
     */
    public abstract int getLayoutId();


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        handleSurfaceAvailable(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        handleSurfaceDestroyed(surfaceTexture);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * A null listener routes texture events to this view. A custom listener replaces that routing,
     * so handleSurfaceAvailable and handleSurfaceDestroyed run only if it calls them.
     */
    private void setSurfaceHolderCallback(TextureView.SurfaceTextureListener surfaceCallback) {
        if (surfaceCallback == null) {
            viewController.getTextureView().setSurfaceTextureListener(this);
        } else {
            viewController.getTextureView().setSurfaceTextureListener(surfaceCallback);
        }
    }

    protected void handleSurfaceAvailable(SurfaceTexture surface, int width, int height) {
        setSurface(new Surface(surface));
        if (dataListener != null && !scrolling) {
            // Resumes only if the texture was lost mid-play and the stored status does not already
            // say playing. The surface is attached before start so frames go to the new texture.
            if (resumeOnSurface) {
                resumeOnSurface = false;
                if (!getCRRequestConfig().getVideoPlayStatuses().get(getPosition()).isPlaying) {
                    attachSurface();
                    play();
                    getCRRequestConfig().getVideoPlayStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                }
            }
        }
    }

    protected void handleSurfaceDestroyed(SurfaceTexture surface) {
        if (dataListener != null && !scrolling) {
            // Returning here also keeps the current Surface, since setSurface(null) below is
            // skipped.
            if (ignoreSurfaceDestroy) {
                ignoreSurfaceDestroy = false;
                return;
            }
            // Statuses are indexed by list position; a playing item is paused and flagged so that
            // the next available texture resumes it.
            if (getCRRequestConfig().getVideoPlayStatuses().get(getPosition()).isPlaying) {
                pause2();
                resumeOnSurface = true;
                getCRRequestConfig().getVideoPlayStatuses().get(getPosition()).changeVideoPlayStatus(false, true, false, false);
            }
        }
        // Releases the Surface of the destroyed texture.
        setSurface(null);
    }

    public synchronized void setSurface(Surface surface) {
        // Passing the same Surface again keeps it; any other value, including null, releases the
        // previous one first.
        if (this.surface != null && this.surface != surface) {
            this.surface.release();
        }
        if (surface != null) {
            this.surface = surface;
        } else {
            this.surface = null;
        }
    }

    public void attachSurface() {
        // Errors from the shared player are logged and otherwise ignored.
        try {
            updateMute();
            JCMediaManager.getInstance().getMediaPlayer().setSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //界面设置
    public void setUp(boolean fullScreen, int screen_width, int screen_height, ViewListener viewListener, TextureView.SurfaceTextureListener textureViewSurfaceTextureListener, VideoCRDataListener dataListener) {
        // The data listener is stored first because getCRModel, getPosition and getCRRequestConfig
        // below all read through it.
        this.dataListener = dataListener;
        // A fresh download helper for the model's video URL is built on each setUp.
        videoDownManager = new VideoDownManager(getContext().getApplicationContext(), getCRModel().video);
        viewController.setFullScreen(fullScreen);
        viewController.setVideoWidth(screen_width);
        viewController.setVideoHeight(screen_height);
        // An item already played to the end keeps showing the complete state when it is bound
        // again.
        if (getCRRequestConfig().getVideoPlayStatuses().get(getPosition()).isCompleted) {
            viewController.setViewStatus(ViewStatus.COMPLETE);
        } else {
            viewController.setViewStatus(ViewStatus.NORAML);
        }
        viewController.setViewListener(viewListener);
        // Finish label: a default text when StringUtil.isNull reports no title, otherwise at most
        // four characters, so "abcdefg" shows as "abcd...".
        if (StringUtil.isNull(getCRModel().video_finish_title)) {
            viewController.getContentView().setText("了解更多");
        } else if (getCRModel().video_finish_title.length() > 4) {
            viewController.getContentView().setText(getCRModel().video_finish_title.substring(0, 4) + "...");
        } else {
            viewController.getContentView().setText(getCRModel().video_finish_title);
        }
        // Only the first image is used as the cover. It is fitted whole in full screen and
        // stretched to the view inline; with no images the cover is hidden.
        if (getCRModel().images != null && getCRModel().images.size() > 0) {
            viewController.getCoverImage().setVisibility(View.VISIBLE);
            ImageLoadParams loadParams= new ImageLoadParams();
            if (fullScreen){
                viewController.getCoverImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
                loadParams.scaleType = ImageView.ScaleType.FIT_CENTER;
            }
            else {
                viewController.getCoverImage().setScaleType(ImageView.ScaleType.FIT_XY);
                loadParams.scaleType =ImageView.ScaleType.FIT_XY;
            }
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), viewController.getCoverImage(), getCRModel().images.get(0), loadParams, null);
        } else {
            viewController.getCoverImage().setVisibility(View.GONE);
        }
        // Texture callbacks are hooked last, after the data listener they read is set.
        setSurfaceHolderCallback(textureViewSurfaceTextureListener);
    }

    /**
     * Reads the view status, not the MediaPlayer.
     */
    public boolean isPlaying2() {
        return viewController.getStatus() == ViewStatus.PLAYING.value();
    }

    //开始视频
    public boolean startVideo(final int seekPercent) {
        // Returns false when setUp has not run, when rendering is software, or on an exception.
        // Otherwise it returns true, even when the current status means nothing was started.
        // seekPercent 0 marks a fresh start, which fills missing forum and topic ids from the
        // request config and posts the VIDEO_PLAY statistic; other values resume at that percent.
        boolean success = false;
        try {
            if (dataListener == null) {
                return success;
            }
            // TextureView needs a hardware-accelerated window; checkSoftwareRendering requests a
            // hardware layer, but this attempt still ends in the error state.
            if (checkSoftwareRendering()) {
                if (viewController.isFullScreen()) {
                    resetPlayer(false, false, false);
                }
                viewController.setViewStatus(ViewStatus.ERROR);
                return success;
            }
            // Only idle states start playback; PREPARE and PLAYING are ignored, so a second call
            // during preparation does not prepare again.
            if (viewController.getStatus() == ViewStatus.NORAML.value() || viewController.getStatus() == ViewStatus.ERROR.value() || viewController.getStatus() == ViewStatus.COMPLETE.value()) {
                if (seekPercent == 0) {
                    if (getCRModel().getForum_id()<=0){
                        getCRModel().setForum_id(getCRRequestConfig().getForumId());
                    }
                    if (getCRModel().getTopic_id()<=0) {
                        getCRModel().setTopic_id(getCRRequestConfig().getTopicId());
                    }
                    CRController.getInstance().postStatics(getCRModel(), ACTION.VIDEO_PLAY);
                }
                prepareVideo(seekPercent);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * The current owner of the shared player is told onPause and the player is released before the
     * new listener is set. releasePlayer clears the listener, so setting it earlier would lose it.
     */
    private void prepareVideo(final int seekPercent) {
        try {
            LogUtils.log(TAG, "--->prepareVideo");
            //先暂停并释放之前的播放器
            if (JCMediaManager.getInstance() != null) {
                if (JCMediaManager.getInstance().getListener() != null) {
                    JCMediaManager.getInstance().getListener().onPause();
                }
                JCMediaManager.getInstance().play(getContext().getApplicationContext(), false, null);
            }
            JCMediaManager.getInstance().setListener(new JCMediaManager.JCMediaPlayerListener() {

                @Override
                public void onPrepared2() {
                    LogUtils.log(TAG, "--->onPrepared");
                    // Already playing, so nothing is done.
                    if (isPlaying2()) {
                    } else {
                        JCMediaManager.getInstance().getMediaPlayer().start();
                        //跳到相应地方播放
                        if (seekPercent != 0) {
                            // Example: a duration of 60000 ms with seekPercent 50 gives 30000; 100
                            // gives 60000, which is clamped to 59999 to stay inside the clip; a
                            // negative result becomes 0.
                            int seektime = JCMediaManager.getInstance().getMediaPlayer().getDuration() * seekPercent / 100;
                            if (seektime >= JCMediaManager.getInstance().getMediaPlayer().getDuration()) {
                                seektime = JCMediaManager.getInstance().getMediaPlayer().getDuration() - 1;
                            }
                            if (seektime < 0) {
                                seektime = 0;
                            }
                            JCMediaManager.getInstance().getMediaPlayer().seekTo(seektime);
                        }
                        viewController.setViewStatus(ViewStatus.PLAYING);
                    }
                }

                @Override
                public void onPause() {
                    LogUtils.log(TAG, "--->onPause");
                    if (viewController.getViewListener() != null) {
                        viewController.getViewListener().onVideoStop();
                    }
                }

                @Override
                public void onAutoCompletion() {
                    LogUtils.log(TAG, "--->onAutoCompletion");
                    onCompletion2();
                }

                @Override
                public void onCompletion2() {
                    LogUtils.log(TAG, "--->onCompletion");
                    // Marking the position complete makes a later setUp show the complete state.
                    getCRRequestConfig().getVideoPlayStatuses().get(getPosition()).changeComplete();
                    if (viewController.getViewListener() != null) {
                        viewController.getViewListener().onVideoComplete();
                    }
                    // Shows COMPLETE, releases the shared player and restores sound.
                    resetPlayer(true, false, false);
                    // The completion event is posted only for the inline player, not in full
                    // screen.
                    if (!viewController.isFullScreen()) {
                        EventBus.getDefault().post(new VideoPlayCompleteEvent(getPosition(), getCRRequestConfig()));
                    }
                }

                @Override
                public void onBufferingUpdate2(int percent) {
                    // The buffer percent is shown only while the view is playing.
                    if (viewController.getStatus() == ViewStatus.PLAYING.value()) {
                        viewController.updateProgress(percent);
                    }
                }

                @Override
                public void onSeekComplete2() {
                }

                @Override
                public void onError2(int what, int extra) {
                    LogUtils.logError(TAG, "--->onError what:" + what);
                    // In full screen the player is released and the view reset. The stop callback
                    // and the ERROR status are applied only when a view listener is set.
                    if (viewController.isFullScreen()) {
                        resetPlayer(false, false, false);
                    }
                    if (viewController.getViewListener() != null) {
                        viewController.getViewListener().onVideoStop();
                        viewController.setViewStatus(ViewStatus.ERROR);
                    }
                    try {
                        // Removes the file at the download path after any playback error.
                        File videoTemp = new File(videoDownManager.getLocalPath());
                        if (videoTemp.exists()) {
                            videoTemp.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoSizeChanged2() {
                    LogUtils.log(TAG, "--->onVideoSizeChanged");
                    int mVideoWidth = JCMediaManager.getInstance().videoWidth;
                    int mVideoHeight = JCMediaManager.getInstance().videoHeight;
                    // Both sizes stay 0 until the player reports them, so no adjustment happens
                    // before then.
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        viewController.adjustVideoSize(mVideoWidth, mVideoHeight);
                    }
                }
            });
            // PREPARE makes startVideo's status check reject repeated starts.
            viewController.setViewStatus(ViewStatus.PREPARE);
            updateMute();
            // A downloaded copy plays as a local file; otherwise the remote URL streams while the
            // file is downloaded on a background thread. surface may still be null here if no
            // texture is available yet.
            if (videoDownManager.isDownloaded()) {
                JCMediaManager.getInstance().play(getContext().getApplicationContext(), true, new JCVideoInfo(videoDownManager.getLocalPath(), true, headData, surface));
            } else {
                JCMediaManager.getInstance().play(getContext().getApplicationContext(), true, new JCVideoInfo(getCRModel().video, false, headData, surface));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        videoDownManager.download();
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
        viewController.updateProgress(progress);
    }

    /**
     * Inline views mute the music stream at once. Full screen unmutes after a one-second delay,
     * makes the stream solo and restores the volume JCUtils captured. Handler() binds to the
     * calling thread's Looper, so this must be called from a thread that has one.
     */
    private void updateMute() {
        try {
            if (viewController.isFullScreen()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamMute(AudioManager.STREAM_MUSIC, false);
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamSolo(AudioManager.STREAM_MUSIC, true);
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamVolume(AudioManager.STREAM_MUSIC, JCUtils.getStreamVolume(), 0);
                        LogUtils.log(TAG, "取消静音:" + JCUtils.getStreamVolume());
                    }
                }, 1000);
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamMute(AudioManager.STREAM_MUSIC, true);
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamSolo(AudioManager.STREAM_MUSIC, false);
                        LogUtils.log(TAG, "设置静音");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the shared player only if it is not already playing, then marks the view PLAYING.
     */
    public void play() {
        try {
            if (!JCMediaManager.getInstance().getMediaPlayer().isPlaying()) {
                JCMediaManager.getInstance().setPreparing(true);
                JCMediaManager.getInstance().getMediaPlayer().start();
                viewController.setViewStatus(ViewStatus.PLAYING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause2() {
        try {
            // Does nothing in the idle state; otherwise the view goes idle even if pausing the
            // player fails.
            if (viewController.getStatus() != ViewStatus.NORAML.value()) {
                try {
                    if (JCMediaManager.getInstance().getMediaPlayer().isPlaying()) {
                        JCMediaManager.getInstance().setPreparing(false);
                        JCMediaManager.getInstance().getMediaPlayer().pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.log(TAG, "取消静音:" + JCUtils.getStreamVolume());
                viewController.stopTimer();
                viewController.setViewStatus(ViewStatus.NORAML);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 重置界面状态，按需释放播放器，并恢复音量
     */
    public void resetPlayer(boolean completeOrError, boolean changeView, boolean manualFinish) {
        // With completeOrError false, an idle view returns at once. Otherwise the view shows
        // COMPLETE for true and NORMAL for false, unless changeView leaves it as it is.
        // manualFinish keeps the shared player; otherwise it is released. Sound is always unmuted
        // and set back to the captured volume. Example: completion calls (true, false, false),
        // which gives COMPLETE, a released player and restored sound.
        try {
            if (!completeOrError) {
                if (viewController.getStatus() == ViewStatus.NORAML.value()) {
                    return;
                }
            }
            LogUtils.log(TAG, "取消静音:" + JCUtils.getStreamVolume());
            viewController.stopTimer();
            viewController.resetProgress();
            if (!changeView) {
                if (completeOrError) {
                    viewController.setViewStatus(ViewStatus.COMPLETE);
                } else {
                    viewController.setViewStatus(ViewStatus.NORAML);
                }
            }
            if (!manualFinish) {
                JCMediaManager.getInstance().play(getContext(), false, null);
            }
            JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamMute(AudioManager.STREAM_MUSIC, false);
            JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamSolo(AudioManager.STREAM_MUSIC, true);
            JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamVolume(AudioManager.STREAM_MUSIC, JCUtils.getStreamVolume(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private boolean checkSoftwareRendering() {
        // Asks for a hardware layer when the view is not accelerated, yet still reports software
        // rendering for this call.
        softwareRendering = !isHardwareAccelerated();
        if (softwareRendering) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        return softwareRendering;
    }

    protected int getPosition() {
        // Without setUp, these getters return -1 and null.
        return dataListener != null ? dataListener.getPosition() : -1;
    }

    protected CRRequestConfig getCRRequestConfig() {
        return dataListener != null ? dataListener.getRequestConfig() : null;
    }

    protected CRModel getCRModel() {
        return dataListener != null ? dataListener.getModel() : null;
    }

    public void setScrolling(boolean status) {
        scrolling = status;
    }

    public void setHadShow50Percent(boolean status) {
        hadShow50Percent = status;
    }

    public void setIgnoreSurfaceDestroy(boolean status) {
        ignoreSurfaceDestroy = status;
    }

}
