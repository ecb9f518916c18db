/*
 * React Native view manager that creates each AMYRNVideoLayout with its own BaseVideoView, applies
 * JS props to the player, and runs the pause, start and seekTo commands. The manager is also the
 * listener of every player it creates: each callback first re-lays out the owning layout, then
 * sends a direct event to JS, using the tag that AMYRNVideoLayout.setId put on the player as the
 * target. Almost every prop setter and callback ends by requesting layout, and
 * onAfterUpdateTransaction repeats it after each batch of props. mThemedReactContext and
 * mAMYRNVideoLayout are shared across all instances and refer to the most recently created one.
 */
package com.quavolix.android.react.uimanager;

import android.os.Handler;
import android.view.View;
import android.view.ViewParent;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.quavolix.android.react.R;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = AMYReactVideoViewManager.REACT_CLASS)
public class AMYReactVideoViewManager extends SimpleViewManager<AMYRNVideoLayout> implements BaseVideoView.OnVideoListener {

    protected static final String REACT_CLASS = "AMYRNVideoView";
    /**
     * Context from the latest createViewInstance; dispatchEvent uses it to reach the JS event
     * emitter and drops every event while it is null.
     */
    private ThemedReactContext mThemedReactContext;
    /**
     * Latest layout created; requestLayoutFor uses it only as a fallback, and the share click
     * handler always re-lays out this one.
     */
    private AMYRNVideoLayout mAMYRNVideoLayout;


    /**
     * Command names exported to JS, paired with the ids that receiveCommand switches on, so the
     * ids must stay distinct.
     */
    private static final String COMMAND_PAUSE_NAME = "pause";
    private static final int COMMAND_PAUSE_ID = 1;
    private static final String COMMAND_START_NAME = "start";
    private static final int COMMAND_START_ID = 2;
    private static final String COMMAND_SEEK_TO_NAME = "seekTo";
    private static final int COMMAND_SEEK_TO_ID = 3;

    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    /**
     * toString returns the JS name, which getExportedCustomDirectEventTypeConstants uses both as
     * the event key and as its registrationName.
     */
    private enum VideoEvent {
        EVENT_PREPARE("onPrepared"),
        EVENT_PROGRESS("onVideoProgress"),
        EVENT_UPDATE("onBufferUpdate"),
        EVENT_ERROR("onVideoError"),
        EVENT_COMPLETION("onCompletion"),
        EVENT_STATUCHANGE("onStatusChange"),
        //点击分享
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

    //播放状态，1：开始播放，2：准备操作，3：没有缓冲，4：playing，5：暂停，6：停止播放，7：播放异常，8：缓冲
    private static final int PLAYER_START = 1;
    /**
     * Sent as the "state" field of events, for example onPause sends 5, and onError sends 7
     * together with errorCode.
     */
    private static final int PLAYER_PREPARED = 2;
    private static final int NO_CACHE = 3;
    private static final int PLAYER_PLAYING = 4;
    private static final int PLAYER_PAUSE = 5;
    private static final int PLAYER_STOP = 6;
    private static final int PLAYER_ERROR = 7;
    private static final int PLAYER_ONLOAD = 8;

    //1：播放；2：暂停
    private static final int PLAYSTATUS_PLAY = 1;
    /**
     * The only values of the playing prop that setPlaying acts on; any other number just requests
     * layout.
     */
    private static final int PLAYSTATUS_PAUSE = 2;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @javax.annotation.Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Six arguments build a three-entry map from command name to id.
        return MapBuilder.of(
                COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
                COMMAND_START_NAME, COMMAND_START_ID,
                COMMAND_SEEK_TO_NAME, COMMAND_SEEK_TO_ID);
    }

    @Override
    protected AMYRNVideoLayout createViewInstance(ThemedReactContext reactContext) {
        mThemedReactContext = reactContext;
        // The player gets the current Activity as its Context, while the layout gets the themed
        // React context.
        BaseVideoView videoView = new BaseVideoView(mThemedReactContext.getCurrentActivity());
        final AMYRNVideoLayout videoLayout = new AMYRNVideoLayout(reactContext);
        mAMYRNVideoLayout = videoLayout;
        // This must come before React calls setId on the layout, because setId writes the tag on
        // this child.
        mAMYRNVideoLayout.setQuavolixVideoView(videoView);
        // One manager serves every view, so callbacks route by the BaseVideoView they receive
        // rather than by mAMYRNVideoLayout.
        videoView.addOnVideoListener(this);
        // Overlay show and hide and full or normal screen switches each trigger the posted pass,
        // through the final local videoLayout, so they keep targeting this instance even after
        // mAMYRNVideoLayout moves on.
        videoView.getOperateLayout().setOnOperateLayoutShownListener(new VideoOperateLayout.OnOperateLayoutShownListener() {
            @Override
            public void onOperateLayoutShown(boolean isShow) {
                videoLayout.requestLayout();
            }
        });
        videoView.getOperateLayout().setOnScreenChangeListener(new VideoOperateLayout.OnScreenChangeListener() {
            @Override
            public void onFullScreen() {
                videoLayout.requestLayout();
            }

            @Override
            public void onNormalScreen() {
                videoLayout.requestLayout();
            }
        });
        return mAMYRNVideoLayout;
    }

    @Override
    @Nullable
    public Map<String, Object > getExportedCustomDirectEventTypeConstants() {
        // One entry per VideoEvent; for example onShareClick maps to a map whose registrationName
        // is onShareClick, so JS receives it through a prop of that name.
        MapBuilder.Builder builder = MapBuilder.builder();
        for (AMYReactVideoViewManager.VideoEvent event : AMYReactVideoViewManager.VideoEvent.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @ReactProp(name = "url")
    public void setUrl(AMYRNVideoLayout view, @Nullable String url) {
        LogUtils.i("AMYRNVideoView", "url=" + url);
        // The url, null included, goes to setPlaySource unchanged.
        view.getQuavolixVideoView().setPlaySource(url);
        view.requestLayout();
    }

    private void requestLayoutFor(BaseVideoView videoView) {
        // Walks up from the video view to its nearest AMYRNVideoLayout ancestor. If the view is
        // null or has no such ancestor, it falls back to the latest layout, and does nothing when
        // that is null too.
        ViewParent parent = videoView == null ? null : videoView.getParent();
        while (parent != null && !(parent instanceof AMYRNVideoLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((AMYRNVideoLayout) parent).requestLayout();
        } else if (mAMYRNVideoLayout != null) {
            mAMYRNVideoLayout.requestLayout();
        }
    }

    private void dispatchEvent(BaseVideoView videoView, String name, WritableMap event) {
        if (videoView == null || mThemedReactContext == null) {
            return;
        }
        // The target is the React tag that AMYRNVideoLayout.setId stored; the cast unboxes it, so
        // the tag has to be set before any event fires.
        mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent((int) videoView.getTag(R.id.video_view_id), name, event);
    }

    @ReactProp(name = "checkWifi")
    public void setCheckWifi(AMYRNVideoLayout view, @Nullable boolean checkWifi) {
        LogUtils.i("AMYRNVideoView", "setCheckWifi=" + checkWifi);
        view.getQuavolixVideoView().needCheckWifi(checkWifi);
        view.requestLayout();
    }

    @ReactProp(name = "title")
    public void setTitle(AMYRNVideoLayout view, @Nullable String title) {
        LogUtils.i("AMYRNVideoView", "title=" + title);
        view.getQuavolixVideoView().setTitle(title);
        view.requestLayout();
    }

    @ReactProp(name = "totalTimeHint")
    public void setTotalTimeHint(AMYRNVideoLayout view, @Nullable String totalTimeHint) {
        LogUtils.i("AMYRNVideoView", "totalTimeHint=" + totalTimeHint);
        // The hint text goes to the overlay's time label, not to the player.
        view.getQuavolixVideoView().getOperateLayout().setVideoTime(totalTimeHint);
        view.requestLayout();
    }

    @ReactProp(name = "coverImageURL")
    public void setCoverImageURL(AMYRNVideoLayout view, @Nullable String coverImageURL) {
        LogUtils.i("AMYRNVideoView", "coverImageURL=" + coverImageURL);
        view.getQuavolixVideoView().setVideoPic(coverImageURL);
        view.requestLayout();
    }

    @ReactProp(name = "progressColor")
    public void setProgressBarColor(AMYRNVideoLayout view, String progressBarColor) {
        try {
            LogUtils.i("AMYRNVideoView", "setProgressBarColor=" + progressBarColor);
            // Null or empty colors are skipped, so the previous color stays. Any exception from
            // the setter is caught and printed, and layout is then not requested.
            if(!StringUtils.isEmpty(progressBarColor)){
                view.getQuavolixVideoView().setProgressBarColor(progressBarColor);
                view.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "secondaryProgressColor")
    public void setSecondaryProgressBarColor(AMYRNVideoLayout view, String progressBarColor) {
        try {
            LogUtils.i("AMYRNVideoView", "setSecondaryProgressBarColor=" + progressBarColor);
            if(!StringUtils.isEmpty(progressBarColor)){
                view.getQuavolixVideoView().setSecondaryProgressBarColor(progressBarColor);
                view.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "rePlay")
    public void setRePlay(AMYRNVideoLayout view, @Nullable boolean rePlay) {
        try {
            LogUtils.i("AMYRNVideoView", "autoplay=" + rePlay);
            BaseVideoView videoView = view.getQuavolixVideoView();
            // Only true calls replay; false neither stops playback nor changes it, and just
            // requests layout.
            if (rePlay) {
                videoView.replay();
            }
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "autoPlay")
    public void setAutoPlay(AMYRNVideoLayout view, @Nullable boolean autoPlay) {
        try {
            LogUtils.i("AMYRNVideoView", "autoplay=" + autoPlay);
            BaseVideoView videoView = view.getQuavolixVideoView();
            if (autoPlay) {
                // Playback starts 500 ms later on a Handler bound to the calling thread's Looper,
                // captured through the effectively final videoView local.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.playVideo();
                    }
                }, 500L);
            }
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "playing")
    public void setPlaying(AMYRNVideoLayout view, @Nullable int playing) {
        LogUtils.i("AMYRNVideoView", "playing=" + playing);

        // For example playing=1 calls playVideo, while playing=2 pauses only when isPlaying
        // reports true, so a player that isn't playing is left as it is.
        if (playing == PLAYSTATUS_PLAY) {
            view.getQuavolixVideoView().playVideo();
        } else if (playing == PLAYSTATUS_PAUSE) {
            if (view.getQuavolixVideoView().isPlaying()) {
                view.getQuavolixVideoView().pausePlay();
            }
        }
        view.requestLayout();
    }

    @ReactProp(name = "fullScreenPortrait")
    public void setFullScreenPortrait(AMYRNVideoLayout view, @Nullable boolean fullScreenPortrait) {
        try {
            LogUtils.i("AMYRNVideoView", "fullScreenPortrait=" + fullScreenPortrait);
            BaseVideoView videoView = view.getQuavolixVideoView();
            // Only true is acted on, and then it disallows landscape in full screen; false leaves
            // the current setting unchanged.
            if (fullScreenPortrait && videoView.getOperateLayout() != null) {
                videoView.getOperateLayout().setAllowLandscapeWhenFullScreen(!fullScreenPortrait);
                LogUtils.i("AMYRNVideoView", "fullScreenPortrait=" + fullScreenPortrait + " setAllowLandscapeWhenFullScreen：" + !fullScreenPortrait);
            }
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "playerName")
    public void setPlayerName(AMYRNVideoLayout view, @Nullable String playerName) {
        try {
            LogUtils.i("AMYRNVideoView", "playerName=" + playerName);
            // A null or empty name keeps the current player, and this setter requests no layout.
            if (!StringUtils.isEmpty(playerName)) {
                view.getQuavolixVideoView().setPlayer(playerName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "fullscreenVisible")
    public void setFullscreenVisible(AMYRNVideoLayout view, @Nullable boolean visible) {
        LogUtils.i("AMYRNVideoView", "fullscreenVisible=" + visible);
        BaseVideoView videoView = view.getQuavolixVideoView();
        // false uses GONE, so the full-screen button is hidden and takes no space in the overlay.
        videoView.getOperateLayout().setFullScreenVisible(visible ? View.VISIBLE : View.GONE);
        view.requestLayout();
    }

    @ReactProp(name = "mute")
    public void setMute(AMYRNVideoLayout view, @Nullable boolean isMute) {
        try {
            LogUtils.i("AMYRNVideoView", "mute=" + isMute);
            BaseVideoView videoView = view.getQuavolixVideoView();
            if (isMute) {
                // Volume 0,0 silences both channels and 1,1 sets both to full; exceptions from the
                // player are caught and printed.
                videoView.getQuavolixPlayer().setVolume(0, 0);
            } else {
                videoView.getQuavolixPlayer().setVolume(1, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "shareVisible")
    public void setShareVisible(AMYRNVideoLayout view, @Nullable boolean visible) {
        LogUtils.i("AMYRNVideoView", "visible=" + visible);

        final BaseVideoView videoView = view.getQuavolixVideoView();
        // 设置点击分享的监听器
        if (visible) {
            // Each click re-lays out the latest layout and sends onShareClick with an empty map to
            // the view tagged on this player.
            videoView.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAMYRNVideoLayout.requestLayout();
                    WritableMap params = Arguments.createMap();
                    dispatchEvent(videoView, VideoEvent.EVENT_ONSHARECLICK.toString(), params);
                }
            });
        } else {
            // Hiding clears the listener, so clicks no longer reach JS.
            videoView.setOnShareClickListener(null);
        }
        // The share label's visibility is set on the completion layout only.
        videoView.getCompleteLayout().setShareTvVisible(visible ? View.VISIBLE : View.GONE);
        view.requestLayout();
    }

    @Override
    public void onBuffering(BaseVideoView videoView, int progress) {
        requestLayoutFor(videoView);
        WritableMap params = Arguments.createMap();
        // The buffering progress is forwarded unchanged as "buffer" in onBufferUpdate.
        params.putInt("buffer", progress);
        dispatchEvent(videoView, VideoEvent.EVENT_UPDATE.toString(), params);
    }

    @Override
    public void onPrepared(BaseVideoView videoView) {
        requestLayoutFor(videoView);
        WritableMap params = Arguments.createMap();
        params.putInt("state", PLAYER_PREPARED);
        // Preparation is reported as onStatusChange with state 2, not as the onPrepared event.
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), params);
    }

    @Override
    public void onComplete(BaseVideoView videoView) {
        requestLayoutFor(videoView);
        // Two events go out in order: onCompletion with no payload, then onStatusChange with state
        // 6.
        dispatchEvent(videoView, VideoEvent.EVENT_COMPLETION.toString(), null);

        WritableMap params = Arguments.createMap();
        params.putInt("state", PLAYER_STOP);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), params);
    }

    @Override
    public void onPause(BaseVideoView videoView) {
        requestLayoutFor(videoView);
        WritableMap params = Arguments.createMap();
        params.putInt("state", PLAYER_PAUSE);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), params);
    }

    @Override
    public void onError(BaseVideoView videoView, int failCode) {
        requestLayoutFor(videoView);
        WritableMap params = Arguments.createMap();
        params.putInt("state", PLAYER_ERROR);
        // Errors go out as onVideoError carrying state 7 and the player's failCode, not as
        // onStatusChange.
        params.putInt("errorCode", failCode);
        dispatchEvent(videoView, VideoEvent.EVENT_ERROR.toString(), params);
    }

    @Override
    public void onLoad(BaseVideoView videoView, boolean isLoading) {
        requestLayoutFor(videoView);
        WritableMap params = Arguments.createMap();
        params.putInt("state", PLAYER_ONLOAD);
        // The loading flag travels with state 8, so JS can tell when loading starts and when it
        // ends.
        params.putBoolean("loading", isLoading);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), params);
    }

    @Override
    public void onSeek(BaseVideoView videoView, long seekPosition) {
        // A seek only triggers layout; no event reaches JS.
        requestLayoutFor(videoView);
    }

    @Override
    public void onProgress(BaseVideoView videoView, long position, long total) {
        LogUtils.i("AMYRNVideoView", "onprogress:" + position);
        requestLayoutFor(videoView);
        WritableMap params = Arguments.createMap();
        // The cast narrows the long position to int before it is sent as currentTime, and total is
        // not sent.
        params.putInt("currentTime", (int) position);
        dispatchEvent(videoView, VideoEvent.EVENT_PROGRESS.toString(), params);
    }

    @Override
    public void onStart(BaseVideoView videoView) {
        requestLayoutFor(videoView);
        WritableMap params = Arguments.createMap();
        params.putInt("state", PLAYER_START);
        dispatchEvent(videoView, VideoEvent.EVENT_STATUCHANGE.toString(), params);
    }

    @Override
    protected void onAfterUpdateTransaction(AMYRNVideoLayout view) {
        super.onAfterUpdateTransaction(view);
        // Runs once after all props of a batch are applied, so the layout pass sees the final
        // values.
        view.requestLayout();
    }
    
    @Override
    public void receiveCommand(AMYRNVideoLayout videoView, int commandId, @javax.annotation.Nullable ReadableArray args) {
        FLog.e(AMYReactVideoViewManager.class, "receiveCommand id = " + commandId);
        switch (commandId) {
            // start
            case COMMAND_START_ID:
                videoView.getQuavolixVideoView().playVideo();
                break;
            // pause
            case COMMAND_PAUSE_ID:
                videoView.getQuavolixVideoView().pausePlay();
                break;
            // seek play
            case COMMAND_SEEK_TO_ID:
                if (args != null) {
                    int postion = args.getInt(0);
                    videoView.getQuavolixVideoView().seekPlay(postion);
                }
                break;
            // Unknown command ids are ignored.
            default:
                break;
        }
    }
}
