/*
 * Owns the widgets of one video layout and turns a ViewStatus into a fixed set of shown and hidden
 * controls, while forwarding taps and seek-bar drags to a ViewListener. The stored status and the
 * full-screen flag together decide which controls appear, so setFullScreen must precede
 * setViewStatus for the layout to match. Entering PLAYING starts a main-looper timer that polls
 * the shared media player every 300 ms and pushes progress to the listener and the seek bar. The
 * timer stops once the status leaves PLAYING or progress reaches 100. adjustVideoSize resizes the
 * texture view to keep the picture's aspect ratio.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class ViewController implements View.OnClickListener {

    private static final String TAG = "ViewController";
    View rootView;
    private Context context;
    private TextureView textureView;
    private LoaderImageView coverImage;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private LinearLayout bottomBar;
    private ImageView pauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private RelativeLayout maskView;
    private TextView contentView;
    private LinearLayout replayLayout;
    private TextView replayHintView;
    private ImageView replayButton;
    private ImageView backButton;
    private ImageView closeButton;

    private ViewListener viewListener;

    /**
     * Last code passed to setViewStatus; 0 until the first call, which matches no ViewStatus.
     */
    private int status;
    private boolean fullScreen;

    /**
     * Size of the box the picture is fitted into outside full screen; adjustVideoSize ignores it
     * until both values are positive.
     */
    private int videoWidth;
    private int videoHeight;


    public ViewController(Context context, View rootView) {
        // The application context is kept; it supplies the main looper for the timer and the
        // screen width for full-screen sizing.
        this.context = context.getApplicationContext();
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        textureView = (TextureView) rootView.findViewById(R.id.video_textureview);
        coverImage = (LoaderImageView) rootView.findViewById(R.id.iv_front_cover);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.linear_bottom);
        pauseButton = (ImageView) rootView.findViewById(R.id.iv_control_bar_pause);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        maskView = (RelativeLayout) rootView.findViewById(R.id.rl_mengban);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        playButton = (ImageView) rootView.findViewById(R.id.iv_play);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        replayLayout = (LinearLayout) rootView.findViewById(R.id.linear_replay);
        replayHintView = (TextView) rootView.findViewById(R.id.tv_replay_hint);
        replayButton = (ImageView) rootView.findViewById(R.id.iv_replay);
        bindListeners();
    }

    public void adjustVideoSize(int width, int height) {
        // In full screen only the height changes, to screen width scaled by height / width: a
        // 1080-wide screen and a 1280x720 video give 1080*720/1280 = 607.
        if (fullScreen) {
            textureView.getLayoutParams().height = DeviceUtils.getScreenWidth(context) * height
                    / width;
            textureView.requestLayout();
        } else {
            if (videoHeight > 0 && videoWidth > 0) {
                // Example: videoWidth 1080, videoHeight 608, width 1280, height 544 give
                // scaleHeight 0.84375 and scaleWidth about 1.12. So only the height is changed, to
                // 1080*544/1280 = 459. Exactly one dimension is changed per call.
                float scaleHeight = (float) videoWidth / width;
                float scaleWidth = (float) videoHeight / height;
                if (scaleHeight > 0 && scaleWidth > 0) {
                    ViewGroup.LayoutParams params = textureView.getLayoutParams();
                    if (scaleHeight < scaleWidth) {// 高压缩
                        params.height = videoWidth * height / width;
                    } else {
                        // 宽压缩
                        params.width = videoHeight * width / height;
                    }
                    textureView.requestLayout();
                }
            }
        }
    }

    private TimeHandler timeHandler;

    private void bindListeners() {
        // The handler runs on the main looper, so timer ticks read the player and update views on
        // the UI thread.
        timeHandler = new TimeHandler(context.getMainLooper());
        textureView.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        contentView.setOnClickListener(this);
        replayLayout.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                try {
                    // Only user drags are forwarded; setProgress calls from the timer also reach
                    // this callback, with fromUser false, and are not sent back as seeks.
                    if (fromUser && getViewListener() != null) {
                        getViewListener().onSeekTo(progress);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (getViewListener() != null) {
                            getViewListener().onSeekStart();  // 开始拖动SeekBar
                        }
                        // 禁止父控件拦截触摸事件
                        ViewParent parent = rootView.getParent();
                        // Every ancestor up to the root is told not to intercept, so a scrolling
                        // container around the player cannot take over the drag; ACTION_UP and
                        // ACTION_CANCEL release them the same way.
                        while (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            parent = parent.getParent();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (getViewListener() != null) {
                            getViewListener().onSeekEnd();  // 结束拖动SeekBar
                        }
                        // 解除父控件禁止拦截触摸事件的限制
                        parent = rootView.getParent();
                        while (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            parent = parent.getParent();
                        }
                        break;
                }
                // Returning false lets the SeekBar still handle the touch itself, so this listener
                // only adds the start and end callbacks.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        LogUtils.info(TAG, "viewController onClick");
        int i = v.getId();
        if (i == R.id.video_textureview) {
            // Taps on the picture are reported only outside full screen.
            if (!isFullScreen() && getViewListener() != null) {
                getViewListener().onVideoClick();
            }

        } else if (i == R.id.iv_play) {
            if (getViewListener() != null) {
                getViewListener().onPlayClick();
            }
        } else if (i == R.id.iv_replay || i == R.id.linear_replay) {
            if (getViewListener() != null) {
                getViewListener().onReplayClick();  // 重新播放
            }

        } else if (i == R.id.tv_content) {// 只有较短状态,才会显示内容
            if (getViewListener() != null) {

                getViewListener().onContentClick();
            }

        } else if (i == R.id.iv_control_bar_pause) {
            // The pause button toggles by the stored status: PLAYING sends onPauseClick, any other
            // status sends onPlayClick.
            if (status == ViewStatus.PLAYING.value()) {
                if (getViewListener() != null) {
                    getViewListener().onPauseClick();
                }
            } else {
                if (getViewListener() != null) {
                    getViewListener().onPlayClick();
                }
            }

        } else if (i == R.id.iv_close || i == R.id.iv_back) {// 关闭全屏或功能按钮
            if (getViewListener() != null) {
                getViewListener().onCloseClick();
            }

        } else if (i == R.id.rl_mengban) {

        }
    }

    public void setViewStatus(ViewStatus status) {
        try {
            LogUtils.debug(TAG, "-->setViewStatus:" + status.value());
            // The code is stored before any view is touched, so getStatus and the timer see the
            // new status even if a visibility change below throws.
            this.status = status.value();

            if (status.value() == ViewStatus.NORAML.value()) {// 初始
                playButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                if (isFullScreen()) {// 全屏
                    bottomBar.setVisibility(View.VISIBLE);
                    // In full-screen NORAML the pause button shows the play icon; PLAYING switches
                    // it to the pause icon, matching the toggle in onClick.
                    pauseButton
                            .setImageResource(R.drawable.apk_ic_video_play);
                    closeButton.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);
                } else {// 小屏
                    bottomBar.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                }

            } else if (status.value() == ViewStatus.PREPARE.value()) {// 准备
                coverImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                if (isFullScreen()) {// 全屏
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }

            } else if (status.value() == ViewStatus.PLAYING.value()) {// 播放
                // This is the only place the timer starts. The other statuses do not stop it, but
                // the handler stops rescheduling on its next tick because the status is no longer
                // PLAYING.
                startTimer();
                coverImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                if (isFullScreen()) {// 全屏
                    bottomBar.setVisibility(View.VISIBLE);
                    pauseButton
                            .setImageResource(R.drawable.apk_ic_video_pause);
                    closeButton.setVisibility(View.VISIBLE);

                } else {
                    bottomBar.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }

            } else if (status.value() == ViewStatus.COMPLETE.value()) {// 播放完成
                playButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                replayHintView.setText("重播");
                if (isFullScreen()) {// 全屏
                    replayLayout.setVisibility(View.VISIBLE);
                    replayButton.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);
                } else {// 小屏
                    replayLayout.setVisibility(View.GONE);
                    replayButton.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                }
                // Runs inside the try after the views are updated, so a failing view change skips
                // this call.
                JCMediaManager.getInstance().play(context,
                        false, null);

            } else if (status.value() == ViewStatus.ERROR.value()) {// 播放错误
                coverImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);

                replayLayout.setVisibility(View.VISIBLE);
                replayButton.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                replayHintView.setText("视频加载失败了...");
                if (isFullScreen()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
                JCMediaManager.getInstance().play(context,
                        false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "-->setViewStatus 异常" + e.getMessage());
        }
    }

    /**
     * Message code for the progress timer; startTimer and stopTimer add and remove only messages
     * with this code.
     */
    private final int TIMER_MSG_ID = 1001;

    private class TimeHandler extends Handler {

        public TimeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER_MSG_ID:
                    // A tick does work only in PLAYING and reschedules itself 300 ms later unless
                    // updateProgress returns 100. For example, 30 s into a 60 s video gives 50 and
                    // another tick; at 60 s it gives 100 and the loop ends until the next PLAYING.
                    if (getStatus() == ViewStatus.PLAYING.value()) {
                        if (updateProgress(0) != 100) {
                            if(timeHandler != null){
                                timeHandler.sendEmptyMessageDelayed(
                                        TIMER_MSG_ID, 300);
                            }
                        }
                    }
                    break;
            }
        }
    }

    // 开启监听媒体资源的定时器
    private void startTimer() {
        // Pending ticks are removed first, so repeated PLAYING calls keep a single tick chain.
        stopTimer();
        if(timeHandler != null){
            timeHandler.sendEmptyMessage(TIMER_MSG_ID);
        }
    }

    // 移除监听媒体资源的定时器
    public void stopTimer() {
        if(timeHandler != null){
            timeHandler.removeMessages(TIMER_MSG_ID);
        }
    }

    public int updateProgress(int bufPos) {
        int progress = 0;
        try {
            // If the player is missing or throws, the catch leaves progress at 0 and neither the
            // listener nor the UI is updated; the timer keeps ticking, since 0 is not 100.
            int position = JCMediaManager.getInstance()
                    .getMediaPlayer().getCurrentPosition();
            int duration = JCMediaManager.getInstance()
                    .getMediaPlayer().getDuration();
            // A zero duration is divided as 1. Integer division truncates, so 59,999 of 60,000
            // gives 99, and 100 is reached only when position reaches duration. The product
            // position * 100 stays within int range for positions below 21,474,837.
            progress = position * 100 / (duration == 0 ? 1 : duration);
            if(getViewListener() != null){
               getViewListener().onProgressUpdate(progress);
            }
            updateProgressUi(progress, bufPos, position, duration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return progress;
    }

    private void updateProgressUi(int progress, int bufPos, int position,
                                  int duration) {
        try {
            // A progress of 0 leaves the seek bar as it is, and 1 to 4 are raised to 5; a bufPos
            // of 0 leaves the secondary progress unchanged. The time labels are set on every call.
            if (progress != 0) {
                if (progress < 5) {
                    progress = 5;
                }
                getSeekBar()
                        .setProgress(progress);
            }
            if (bufPos != 0) {
                getSeekBar().setSecondaryProgress(
                        bufPos);
            }
            getCurrentTimeView().setText(
                    JCUtils.formatTime(position));
            getTotalTimeView().setText(
                    JCUtils.formatTime(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetProgress() {
        try {
            // Starts at 5 rather than 0, matching the floor that updateProgressUi shows.
            getSeekBar().setProgress(5);
            getSeekBar().setSecondaryProgress(0);
            getCurrentTimeView().setText(
                    JCUtils.formatTime(0));
            getTotalTimeView().setText(
                    JCUtils.formatTime(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Only stores the flag; the layout follows on the next setViewStatus or adjustVideoSize call.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }


    /**
     * 大部分方法都是设置播放状态使用
     */
    public ViewListener getViewListener() {
        return viewListener;
    }

    /**
     * 设置监听
     */
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public int getStatus() {
        return status;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public LoaderImageView getCoverImage() {
        return coverImage;
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    public TextView getCurrentTimeView() {
        return currentTimeView;
    }

    public TextView getTotalTimeView() {
        return totalTimeView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public RelativeLayout getMaskView() {
        return maskView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public ImageView getReplayButton() {
        return replayButton;
    }
}
