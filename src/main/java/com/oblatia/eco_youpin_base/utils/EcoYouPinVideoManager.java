/*
 * Wraps one BaseVideoView in an AMYRNVideoLayout and drives it through numeric commands and
 * property setters. bindLayout creates the pair and registers this object as the video listener.
 * After that, most setters take a layout, forward the value to its video view and call
 * requestLayout so the view is measured again. Playback callbacks re-layout the bound layout and
 * pass completion, pause and progress to an optional OnVideoRecordListener. bindLayout assigns the
 * layout before registering the listener, so the callbacks always find it set.
 */
package com.oblatia.eco_youpin_base.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReadableArray;
import com.quavolix.android.react.uimanager.AMYRNVideoLayout;
import com.quavolix.android.react.uimanager.AMYReactVideoViewManager;
import com.oblatia.eco_youpin_base.listener.OnVideoRecordListener;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import javax.annotation.Nullable;

public class EcoYouPinVideoManager implements BaseVideoView.OnVideoListener {

    protected static final String TAG = "EcoDetailVideoManager";


    private static final String SHORT_TYPE = "SHORT";
    private static final String LONG_TYPE = "LONG";

    private static final int PAUSE_COMMAND_ID = 1;
    private static final String PAUSE_COMMAND = "pause";

    private static final int START_COMMAND_ID = 2;
    private static final String START_COMMAND = "start";

    private static final int SEEK_COMMAND_ID = 3;
    private static final String SEEK_TO_COMMAND = "seekTo";

    private static final int EVENT_PLAY_ID = 1;
    private static final int EVENT_PAUSE_ID = 2;
    private static final int EVENT_SEEK_ID = 3;
    private static final int EVENT_BUFFER_ID = 4;
    private static final int EVENT_ERROR_ID = 5;
    private static final int EVENT_COMPLETE_ID = 6;
    private static final int EVENT_PROGRESS_ID = 7;
    private static final int EVENT_SHARE_ID = 8;

    private static final int ORIENTATION_PORTRAIT_ID = 1;
    private static final int ORIENTATION_LANDSCAPE_ID = 2;
    /**
     * 视频状态、进度、错误等事件的名称
     */
    private enum VideoEvent {
        EVENT_PREPARE("onPrepared"),
        EVENT_PROGRESS("onVideoProgress"),
        EVENT_UPDATE("onBufferUpdate"),
        EVENT_ERROR("onVideoError"),
        EVENT_COMPLETION("onCompletion"),
        EVENT_STATUCHANGE("onStatusChange"),
        EVENT_ONSHARECLICK("onShareClick");

        private String mName;

        VideoEvent(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }


    private Context context;
    private BaseVideoView videoView;
    private AMYRNVideoLayout layout;

    /**
     * The video view is built on the first call and reused. Each call makes a new layout, and the
     * layout field then points at the newest one, which the callbacks and the no-argument methods
     * use.
     */
    public AMYRNVideoLayout bindLayout(Context context) {
        this.context = context;
        if (videoView == null) {
            videoView = new BaseVideoView(context);
        }
        layout = new AMYRNVideoLayout(context);
        // The video view is attached only when the new layout has no children yet.
        if (layout.getChildCount() == 0) {
            layout.setQuavolixVideoView(videoView);
        }
        // Registered only after layout is assigned, so every callback's layout.requestLayout() has
        // a target.
        videoView.addOnVideoListener(this);

        // Showing or hiding the control bar and switching between full and normal screen change
        // the view's size, so each one triggers a fresh layout pass.
        videoView.getOperateLayout().setOnOperateLayoutShownListener(new VideoOperateLayout.OnOperateLayoutShownListener() {
            @Override
            public void onOperateLayoutShown(boolean shown) {
                layout.requestLayout();
            }
        });

        videoView.getOperateLayout().setOnScreenChangeListener(new VideoOperateLayout.OnScreenChangeListener() {
            @Override
            public void onFullScreen() {
                layout.requestLayout();
            }

            @Override
            public void onNormalScreen() {
                layout.requestLayout();
            }
        });
        return layout;
    }

    public AMYRNVideoLayout getLayout() {
        return layout;
    }

    /**
     * 判断视频是否在播放中
     *
     * @return true:播放中
     */
    public boolean isPlaying2() {
        // Reads through the bound layout's video view; before bindLayout it reports false.
        if (null != layout) {
            return layout.getQuavolixVideoView().isPlaying();
        }
        return false;
    }

    /**
     * 暂停正在播放的视频
     */
    public void pauseIfPlaying() {
        // Does nothing before bindLayout or when the video is not playing.
        if (null != layout) {
            if (layout.getQuavolixVideoView().isPlaying()) {
                layout.getQuavolixVideoView().pausePlay();
            }
        }
    }

    /**
     * Command 2 starts playback. Command 3 seeks to the first argument as an int position and is
     * skipped when args are null. Command 1 pauses, and other ids are ignored. The command acts on
     * the passed layout, not the bound one.
     */
    public void receiveCommand(AMYRNVideoLayout layout, int commandId, @Nullable ReadableArray args) {
        FLog.e(AMYReactVideoViewManager.class, "receiveCommand id = " + commandId);
        switch (commandId) {
            case START_COMMAND_ID:
                layout.getQuavolixVideoView().playVideo();
                break;
            case SEEK_COMMAND_ID:
                if (args != null) {
                    int length = args.getInt(0);
                    layout.getQuavolixVideoView().seekPlay(length);
                }
                break;
            case PAUSE_COMMAND_ID:
                layout.getQuavolixVideoView().pausePlay();
                break;
        }
    }

    /**
     * 销毁播放
     */
    public void release2() {

        // Releases only the player; the fields keep their references, and any exception is printed
        // and swallowed.
        try {
            if (null != layout) {
                layout.getQuavolixVideoView().getQuavolixPlayer().release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buffering, error, load, prepare, seek and start callbacks only re-layout.
     */
    @Override
    public void onBuffering(BaseVideoView view, int percent) {
        layout.requestLayout();
    }

    /**
     * Completion is reported to the record listener as onRecordStart, and pause below is reported
     * as onRecordStop.
     */
    @Override
    public void onComplete(BaseVideoView view) {
        layout.requestLayout();
        if (null != recordListener) {
            recordListener.onRecordStart();
        }
    }

    @Override
    public void onError(BaseVideoView view, int what) {
        layout.requestLayout();
    }

    @Override
    public void onLoad(BaseVideoView view, boolean isLoadSuccess) {
        layout.requestLayout();
    }

    @Override
    public void onPause(BaseVideoView view) {
        layout.requestLayout();
        if (null != recordListener) {
            recordListener.onRecordStop();
        }
    }

    @Override
    public void onPrepared(BaseVideoView view) {
        layout.requestLayout();
    }

    /**
     * Progress is forwarded to the listener without a re-layout; with no listener set, it does
     * nothing.
     */
    @Override
    public void onProgress(BaseVideoView view, long currentDuration, long totalPositon) {
        if (null != recordListener) {
            recordListener.onRecordProgress(currentDuration, totalPositon);
        }
    }

    @Override
    public void onSeek(BaseVideoView view, long seekTo) {
        layout.requestLayout();
    }

    @Override
    public void onStart(BaseVideoView view) {
        layout.requestLayout();
    }

    /**
     * 设置播放或暂停
     */
    public void setPlaying(AMYRNVideoLayout layout, @Nullable int playing) {
        LogUtils.i(TAG, "playing=" + playing);
        // 1 plays and 2 pauses, but only when the video is playing; any other value only re-lays
        // out.
        if (playing == EVENT_PLAY_ID) {
            layout.getQuavolixVideoView().playVideo();
        } else if (playing == EVENT_PAUSE_ID) {
            if (layout.getQuavolixVideoView().isPlaying()) {
                layout.getQuavolixVideoView().pausePlay();
            }
        }
        layout.requestLayout();
    }

    /**
     * Does nothing before bindLayout; hiding uses GONE, so the button takes no space.
     */
    public void setFullScreenVisible2(boolean visible) {
        if (null != layout) {
            if (visible) {
                layout.getQuavolixVideoView().getOperateLayout().setFullScreenVisible(View.VISIBLE);
            } else {
                layout.getQuavolixVideoView().getOperateLayout().setFullScreenVisible(View.GONE);
            }
        }
    }

    public void setAutoplay(AMYRNVideoLayout layout, @Nullable boolean autoplay) {

        try {
            LogUtils.i(TAG, "autoplay=" + autoplay);
            final BaseVideoView videoView = layout.getQuavolixVideoView();
            // The Handler binds to the calling thread's looper. playVideo runs 500 ms later on the
            // video view captured here, even if the layout is rebound meanwhile. false does not
            // stop playback.
            if (autoplay) {
                // 延时500ms后开始播放
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        videoView.playVideo();
                    }
                }, 500);
            }
            layout.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void replayVideo(AMYRNVideoLayout layout, @Nullable boolean autoplay) {
        try {
            LogUtils.i(TAG, "autoplay=" + autoplay);
            final BaseVideoView videoView = layout.getQuavolixVideoView();
            // Replays only when the flag is true; otherwise it only re-lays out.
            if (autoplay) {
                videoView.replay();
            }
            layout.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMute(AMYRNVideoLayout layout, @Nullable boolean mute) {
        try {
            LogUtils.i(TAG, "mute=" + mute);
            BaseVideoView videoView = layout.getQuavolixVideoView();
            // Muting sets both channels to 0, and unmuting sets them to full volume 1, not to a
            // previous level.
            if (mute) {
                videoView.getQuavolixPlayer().setVolume(0f, 0f);
            } else {
                videoView.getQuavolixPlayer().setVolume(1f, 1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayWithLastTimeIfPause2(AMYRNVideoLayout layout) {
        // Always passes true, so this call only enables the option.
        layout.getQuavolixVideoView().setPlayWithLastTimeIfPause(true);
        layout.requestLayout();
    }

    public void setCheckWifi(AMYRNVideoLayout layout, @Nullable boolean openOrCloseCheckWifi) {
        LogUtils.i(TAG, "setCheckWifi=" + openOrCloseCheckWifi);
        layout.getQuavolixVideoView().needCheckWifi(openOrCloseCheckWifi);
        layout.requestLayout();
    }

    /**
     * 刷新title。
     *
     * @param layout Android Video Player custom views layout
     * @param title  视频标题
     */
    public void setTitle2(AMYRNVideoLayout layout, @Nullable String title) {
        LogUtils.i(TAG, "title=" + title);
        layout.getQuavolixVideoView().setTitle(title);
        layout.requestLayout();
    }

    /**
     * 视频播放时间
     */
    public void setTotalTime(AMYRNVideoLayout layout, @Nullable String totalTimeHint) {
        LogUtils.i(TAG, "totalTimeHint=" + totalTimeHint);
        layout.getQuavolixVideoView().getOperateLayout().setVideoTime(totalTimeHint);
        layout.requestLayout();
    }

    /**
     * 封面
     */
    public void setCoverImage(AMYRNVideoLayout layout, @Nullable String coverImageURL) {
        LogUtils.i(TAG, "coverImageURL=" + coverImageURL);
        layout.getQuavolixVideoView().setVideoPic(coverImageURL);
        layout.requestLayout();
    }

    /**
     * push 视频播放地址
     */
    public void setUrl(AMYRNVideoLayout layout, @Nullable String videoURL) {
        LogUtils.i(TAG, "url=" + videoURL);
        layout.getQuavolixVideoView().setPlaySource(videoURL);
        layout.requestLayout();
    }

    /**
     * 选择播放内核
     */
    public void setPlayer2(AMYRNVideoLayout layout, @Nullable String playerName) {
        try {
            LogUtils.i(TAG, "playerName=" + playerName);
            // An empty name is ignored and the current player is kept; no re-layout happens here.
            if (!StringUtils.isEmpty(playerName)) {
                layout.getQuavolixVideoView().setPlayer(playerName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    public void setShareVisible(AMYRNVideoLayout layout, @Nullable boolean visible) {
        LogUtils.i(TAG, "visible=" + visible);
        BaseVideoView videoView = layout.getQuavolixVideoView();
        // Share clicks only re-layout the bound layout field, which can differ from the layout
        // argument. Passing false removes the listener and hides the share text with GONE.
        if (visible) {
            videoView.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoYouPinVideoManager.this.layout.requestLayout();
                }
            });
        } else {
            videoView.setOnShareClickListener(null);
        }
        videoView.getCompleteLayout().setShareTvVisible(visible ? View.VISIBLE : View.GONE);
        layout.requestLayout();
    }

    /**
     * 全屏时保持竖屏，不允许横屏
     */
    public void setFullScreenPortrait(AMYRNVideoLayout layout, @Nullable boolean needFull) {
        try {
            LogUtils.i(TAG, "fullScreenPortrait=" + needFull);
            BaseVideoView videoView = layout.getQuavolixVideoView();
            // Landscape is disabled only when the flag is true; false leaves the current setting.
            if (needFull && videoView.getOperateLayout() != null) {
                videoView.getOperateLayout().setAllowLandscapeWhenFullScreen(false);
                LogUtils.i(TAG, "fullScreenPortrait=" + needFull + " setAllowLandscapeWhenFullScreen：false");
            }
            layout.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置底部进度条的颜色
     */
    public void setProgressBarColor2(AMYRNVideoLayout layout, String color) {
        try {
            LogUtils.i(TAG, "setProgressBarColor=" + color);
            // An empty color is ignored, and no re-layout happens in that case.
            if (!StringUtils.isEmpty(color)) {
                layout.getQuavolixVideoView().setProgressBarColor(color);
                layout.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置底部进度条的缓冲进度线
     */
    public void setSecondaryProgressBarColor2(AMYRNVideoLayout layout, String color) {
        try {
            LogUtils.i(TAG, "setSecondaryProgressBarColor=" + color);
            if (!StringUtils.isEmpty(color)) {
                layout.getQuavolixVideoView().setSecondaryProgressBarColor(color);
                layout.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Optional; every callback checks it for null, and it can be set at any time.
     */
    private OnVideoRecordListener recordListener;

    public void setRecordListener(OnVideoRecordListener recordListener) {
        this.recordListener = recordListener;
    }


}
