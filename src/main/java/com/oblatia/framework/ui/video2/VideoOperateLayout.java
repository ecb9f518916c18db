/*
 * Runs the controls laid over a video and keeps them in step with the player. Touches go through a
 * GestureDetector: a confirmed single tap flips the bars, a double tap is passed to the video
 * view, and a scroll becomes a seek drag. The drag shows its target in the video view's drag
 * layout and seeks the player when the finger lifts. The bars share operationShown and a delayed
 * hideTask. fullScreen and normalScreen share the saved parent, index, params and orientation, so
 * normalScreen depends on an earlier fullScreen.
 */
package com.oblatia.framework.ui.video2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.video.VideoUtils;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * The controls laid over a video: a title bar, a centre play button, and a bottom bar with play
 * button, times, seek bar and full-screen button. A tap shows or hides the bars (they hide by
 * themselves after HIDE_DELAY while playing); a horizontal drag seeks. Full screen moves the video
 * view into the activity's content (landscape when allowed) and back.
 */
public class VideoOperateLayout extends RelativeLayout {

    public interface OnScreenChangeListener {
        void onFullScreen();

        void onNormalScreen();
    }

    public interface OnOperateLayoutShownListener {
        void onOperateLayoutShown(boolean shown);
    }

    /**
     * Milliseconds the bars stay up after showOperationView before hideTask runs.
     */
    private static final long HIDE_DELAY = 3000;

    private BaseVideoView videoView;
    private View titleLayout;
    private TextView titleText;
    private ImageView playImv;
    private TextView initTotalTimeText;
    private View bottomLayout;
    private ImageView bottomPlayImv;
    private TextView curTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView fullScreenImv;
    private ImageView muteIv;

    private boolean fullScreen;
    /**
     * Set only for the span of fullScreen or normalScreen, while removeView and addView move the
     * video view to a new parent. The ViewPager helper checks it before attaching or detaching.
     */
    private boolean fullScreenSwitching;
    private boolean allowLandscapeWhenFullScreen = true;
    /** false: leaving full screen keeps the orientation (the screen turns itself, as yunqi's helper does) */
    private boolean allowPortraitWhenNormalScreen = true;
    private boolean allowCompleteNormalScreen = true;
    private boolean scrollExitFullScreen;
    private boolean showBottomProgress;
    private boolean hideAllView;
    private boolean hideTitle;
    private boolean showTitleNotFull;
    private boolean usedMuteIv;
    /**
     * Whether the title and bottom bars are up now; a single tap flips on this flag.
     */
    private boolean operationShown;
    private int fullScreenVisibility = VISIBLE;
    private int bottomPlayVisibility = VISIBLE;

    /**
     * Where the video view sat before fullScreen, so normalScreen can put it back at the same
     * index with the same layout params.
     */
    private ViewGroup originParent;
    private int originIndex;
    private ViewGroup.LayoutParams originParams;
    /**
     * The activity's requested orientation before fullScreen, restored by normalScreen when
     * portrait is allowed.
     */
    private int originOrientation;

    private OnScreenChangeListener onScreenChangeListener;
    private OnOperateLayoutShownListener onOperateLayoutShownListener;

    private final GestureDetector gestureDetector;
    /**
     * Turns true on the first accepted drag step and stays true until ACTION_UP or ACTION_CANCEL,
     * when seekTarget is sent to the player.
     */
    private boolean seeking;
    private long seekTarget;

    /**
     * A paused video keeps its bars up, so the bars hide themselves only during playback or when
     * no video view is set.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || videoView.isPlaying()) {
                hideOperationView();
            }
        }
    };

    public VideoOperateLayout(Context context) {
        this(context, null);
    }

    public VideoOperateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoOperateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.base_video_operate_layout, this);
        titleLayout = findViewById(R.id.video_operate_title_ll);
        titleText = (TextView) findViewById(R.id.video_operate_title_tv);
        playImv = (ImageView) findViewById(R.id.video_operate_play_imv);
        initTotalTimeText = (TextView) findViewById(R.id.video_operate_init_total_time_tv);
        bottomLayout = findViewById(R.id.video_operate_bottom_ll);
        bottomPlayImv = (ImageView) findViewById(R.id.video_operate_bottom_play_imv);
        curTimeText = (TextView) findViewById(R.id.video_operate_cur_time_tv);
        totalTimeText = (TextView) findViewById(R.id.video_operate_total_time_tv);
        seekBar = (SeekBar) findViewById(R.id.video_operate_seekbar);
        fullScreenImv = (ImageView) findViewById(R.id.video_operate_fullscreen_imv);
        OnClickListener playClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        };
        playImv.setOnClickListener(playClick);
        bottomPlayImv.setOnClickListener(playClick);
        fullScreenImv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    normalScreen();
                } else {
                    fullScreen();
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (operationShown) {
                    hideOperationView();
                } else {
                    showOperationView();
                }
                if (videoView != null) {
                    videoView.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (videoView != null) {
                    videoView.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The offset is measured from the down point, not from the previous step, so each
                // step recomputes the whole drag. e1 is checked because the detector may report a
                // scroll without its down event.
                return e1 != null && onDrag(e2.getX() - e1.getX(), e2.getY() - e1.getY());
            }
        });
        showInitBars();
    }

    public void setVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public ImageView getPlayImv() {
        return playImv;
    }

    /**
     * Pausing also marks the pause as the user's own and raises the pause event; playing raises
     * the play event. Does nothing until a video view is set.
     */
    private void togglePlay() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pausePlay();
            videoView.pausePlayByUser(true);
            videoView.onPauseEvent();
        } else {
            videoView.playVideo();
            videoView.onPlayEvent();
        }
    }

    /** The play buttons show pause while the video plays, play otherwise. */
    public void showPlayIvState(boolean playing) {
        int res = playing ? R.drawable.video_btn_pause : R.drawable.ic_video_play;
        playImv.setImageResource(res);
        bottomPlayImv.setImageResource(res);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seeking) {
            seeking = false;
            videoView.getDragLayout().hide();
            videoView.getQuavolixPlayer().seek2(seekTarget);
            videoView.onSeekEvent();
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * A drag mostly sideways over a prepared video moves the seek target by its share of the
     * width times the duration (a drag over the whole width spans the whole video).
     */
    private boolean onDrag(float dx, float dy) {
        // Ignores drags until the view has a width, since the target divides by it, and while
        // isCurrentBridge is false.
        if (videoView == null || !videoView.isCurrentBridge() || getWidth() == 0) {
            return false;
        }
        AbstractQuavolixPlayer player = videoView.getQuavolixPlayer();
        long duration = player.getTotalDuration();
        // The direction test applies only before seeking starts. A drag whose first step is more
        // vertical than horizontal is left to the parents, but once seeking has begun, vertical
        // wander no longer stops it. An unprepared player or a non-positive duration refuses the
        // drag.
        if (!player.isPrepared() || duration <= 0 || (!seeking && Math.abs(dx) < Math.abs(dy))) {
            return false;
        }
        seeking = true;
        // The target is the current position plus the drag's share of the width times the
        // duration. On a 1000 px view with a 200000 ms video at 60000 ms, dx 250 gives 60000 +
        // 0.25*200000 = 110000. dx -400 gives -20000, which is clamped to 0.
        long target = player.getCurrentPos() + (long) (dx / getWidth() * duration);
        seekTarget = Math.max(0, Math.min(duration, target));
        // The arrow follows the sign of the whole drag, so moving back past the start point turns
        // it to back.
        videoView.getDragLayout().showSeek(seekTarget, duration, dx >= 0);
        // Once seeking has begun, scrolling parents can no longer take over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * The title shows only when isTitleVisible allows it, and the centre play button is added only
     * for a video that is not playing. The hide timer restarts on each call.
     */
    public void showOperationView() {
        if (hideAllView) {
            return;
        }
        operationShown = true;
        titleLayout.setVisibility(isTitleVisible() ? VISIBLE : GONE);
        bottomLayout.setVisibility(VISIBLE);
        if (videoView != null && !videoView.isPlaying()) {
            playImv.setVisibility(VISIBLE);
        }
        if (onOperateLayoutShownListener != null) {
            onOperateLayoutShownListener.onOperateLayoutShown(true);
        }
        hideDelay();
    }

    /**
     * Cancels any pending hideTask so an old timer cannot fire later. The centre play button is
     * left as it is.
     */
    private void hideOperationView() {
        removeCallbacks(hideTask);
        operationShown = false;
        titleLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        if (onOperateLayoutShownListener != null) {
            onOperateLayoutShownListener.onOperateLayoutShown(false);
        }
    }

    /** Hides the bars after HIDE_DELAY if the video is playing then. */
    public void hideDelay() {
        // Removing before posting keeps a single pending hideTask, so repeated calls push the hide
        // back instead of stacking.
        removeCallbacks(hideTask);
        postDelayed(hideTask, HIDE_DELAY);
    }

    public void removeHideOperateTimeMsg() {
        removeCallbacks(hideTask);
    }

    public void reSendHideOperateTimeMsg() {
        hideDelay();
    }

    /**
     * With hideTitle false, fullScreen false and showTitleNotFull false, there is no title; either
     * of the latter two set to true brings it back.
     */
    private boolean isTitleVisible() {
        return !hideTitle && (fullScreen || showTitleNotFull);
    }

    /**
     * Resets visibility without touching the hide timer or the listener. The title may still show
     * here even though operationShown is false.
     */
    private void showInitBars() {
        operationShown = false;
        titleLayout.setVisibility(isTitleVisible() ? VISIBLE : GONE);
        bottomLayout.setVisibility(GONE);
        playImv.setVisibility(hideAllView ? GONE : VISIBLE);
        bottomPlayImv.setVisibility(bottomPlayVisibility);
        fullScreenImv.setVisibility(fullScreenVisibility);
    }

    /** Back to the unplayed look: play button in the middle, bars hidden, seek bar at 0. */
    public void showInit() {
        // The seek bar stays disabled until onPrepared enables it again.
        removeCallbacks(hideTask);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        seekBar.setEnabled(false);
        curTimeText.setText(VideoUtils.formatTime(0));
        showPlayIvState(false);
        showInitBars();
    }

    public void onPrepared() {
        seekBar.setEnabled(true);
    }

    /**
     * Overwrites the total time each call, replacing the text setVideoTime gave.
     */
    public void onProgress(long position, long duration) {
        curTimeText.setText(VideoUtils.formatTime(position));
        totalTimeText.setText(VideoUtils.formatTime(duration));
    }

    public void onSeek(long position) {
        curTimeText.setText(VideoUtils.formatTime(position));
    }

    /** The video was paused: the play button shows again with the bars. */
    public void pause() {
        // The centre button returns unless hideAllView is set. The bars then show and the timer
        // starts, but hideTask keeps them up while the video stays paused.
        showPlayIvState(false);
        playImv.setVisibility(hideAllView ? GONE : VISIBLE);
        showOperationView();
    }

    public void setVideoTitle(String title) {
        titleText.setText(title);
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
        // Takes effect at once, but shows the title only if the bars are up.
        titleLayout.setVisibility(isTitleVisible() && operationShown ? VISIBLE : GONE);
    }

    public void setShowTitleNotFull(boolean show) {
        this.showTitleNotFull = show;
        titleLayout.setVisibility(isTitleVisible() && operationShown ? VISIBLE : GONE);
    }

    public void toggleTitleBarVisible(boolean visible) {
        titleLayout.setVisibility(visible && !hideTitle ? VISIBLE : GONE);
    }

    /** The total time shown before the video is played, e.g. "03:20". */
    public void setVideoTime(String time) {
        initTotalTimeText.setText(time);
        totalTimeText.setText(time);
    }

    public void setInitTotalTimeTvVisible(int visibility) {
        initTotalTimeText.setVisibility(visibility);
    }

    public void setBottomPlayButtonVisibility(int visibility) {
        bottomPlayVisibility = visibility;
        bottomPlayImv.setVisibility(visibility);
    }

    public void setFullScreenVisible(int visibility) {
        fullScreenVisibility = visibility;
        fullScreenImv.setVisibility(visibility);
    }

    /**
     * Turning this on hides the bars and the centre button now. Turning it off brings nothing back
     * until the next show call.
     */
    public void setHideAllView(boolean hideAllView) {
        this.hideAllView = hideAllView;
        if (hideAllView) {
            hideOperationView();
            playImv.setVisibility(GONE);
        }
    }

    public void setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
    }

    public void setScrollExitFullScreen(boolean scrollExitFullScreen) {
        this.scrollExitFullScreen = scrollExitFullScreen;
    }

    public boolean isScrollExitFullScreen() {
        return scrollExitFullScreen;
    }

    public void allowCompleteNormalScreen(boolean allow) {
        this.allowCompleteNormalScreen = allow;
    }

    public void setAllowLandscapeWhenFullScreen(boolean allow) {
        this.allowLandscapeWhenFullScreen = allow;
    }

    public boolean isAllowLandscapeWhenFullScreen() {
        return allowLandscapeWhenFullScreen;
    }

    public void setAllowPortraitWhenNormalScreen(boolean allow) {
        this.allowPortraitWhenNormalScreen = allow;
    }

    /** Keeps scrolling parents from taking the seek bar's drags. */
    public void disableScrollViewInterceptSeekBarTouchEvent() {
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Parents are told not to intercept for every event except lift and cancel, which
                // release them. Returning false lets the SeekBar still handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                        && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
                return false;
            }
        });
    }

    public void setMuteIv(ImageView muteIv) {
        this.muteIv = muteIv;
        if (muteIv == null) {
            return;
        }
        // The button shows only if setIsUsedMuteIv turned it on, in whichever order the two
        // setters are called.
        muteIv.setVisibility(usedMuteIv ? VISIBLE : GONE);
        muteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractQuavolixPlayer player = videoView.getQuavolixPlayer();
                // Mute state is read from the left channel: a left volume of 0 sets both channels
                // to 1, and anything else sets both to 0.
                float volume = player.getLeftVolume() == 0 ? 1f : 0f;
                player.setVolume(volume, volume);
                refreshVoiceIvState();
            }
        });
    }

    public void setIsUsedMuteIv(boolean usedMuteIv) {
        this.usedMuteIv = usedMuteIv;
        setMuteIvVisibile(usedMuteIv);
    }

    public void setMuteIvVisibile(boolean visible) {
        if (muteIv != null) {
            muteIv.setVisibility(visible && usedMuteIv ? VISIBLE : GONE);
        }
    }

    /** The mute button shows whether the player's sound is off. */
    public void refreshVoiceIvState() {
        if (muteIv != null && videoView != null) {
            boolean muted = videoView.getQuavolixPlayer().getLeftVolume() == 0;
            muteIv.setImageResource(muted ? R.drawable.video_btn_mute : R.drawable.video_btn_volume);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isFullScreenSwitching() {
        return fullScreenSwitching;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        this.onScreenChangeListener = listener;
    }

    public void setOnOperateLayoutShownListener(OnOperateLayoutShownListener listener) {
        this.onOperateLayoutShownListener = listener;
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until it reaches an Activity. It returns null if none is
        // found, and then both screen switches do nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Moves the video view out of its parent into the activity's content, filling it; the video
     * keeps playing through the move.
     */
    public void fullScreen() {
        Activity activity = getActivity();
        // Needs a video view with a ViewGroup parent and an activity; a call while already in full
        // screen is ignored.
        if (fullScreen || videoView == null || activity == null || !(videoView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        fullScreenSwitching = true;
        originParent = (ViewGroup) videoView.getParent();
        // Parent, index and params are read before removeView detaches the view.
        originIndex = originParent.indexOfChild(videoView);
        originParams = videoView.getLayoutParams();
        originParent.removeView(videoView);
        content.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        originOrientation = activity.getRequestedOrientation();
        if (allowLandscapeWhenFullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreen = true;
        fullScreenSwitching = false;
        titleLayout.setVisibility(isTitleVisible() && operationShown ? VISIBLE : GONE);
        // Listeners are told in order: the EventBus event, then the screen listener, then the
        // video view.
        EventBus.getDefault().post(new VideoSreenEvent(true));
        if (onScreenChangeListener != null) {
            onScreenChangeListener.onFullScreen();
        }
        videoView.onFullScreenEvent();
    }

    /** Puts the video view back where it was before fullScreen. */
    public void normalScreen() {
        Activity activity = getActivity();
        if (!fullScreen || videoView == null || activity == null) {
            return;
        }
        fullScreenSwitching = true;
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // The index is clamped to the parent's current child count in case its children changed
        // meanwhile, so addView never gets an index past the end.
        originParent.addView(videoView, Math.min(originIndex, originParent.getChildCount()), originParams);
        if (allowPortraitWhenNormalScreen) {
            activity.setRequestedOrientation(originOrientation);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreen = false;
        fullScreenSwitching = false;
        // The fullScreen flag keeps normalScreen from running again without a new fullScreen.
        originParent = null;
        titleLayout.setVisibility(isTitleVisible() && operationShown ? VISIBLE : GONE);
        EventBus.getDefault().post(new VideoSreenEvent(false));
        if (onScreenChangeListener != null) {
            onScreenChangeListener.onNormalScreen();
        }
        videoView.onNormalScreen();
    }
}
