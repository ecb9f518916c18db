/*
 * Turns touches on the video container into a tap callback or drag adjustments. A vertical drag on
 * the left half changes window brightness, on the right half the music stream volume, and a
 * horizontal drag picks a target playback percentage that is sought when the finger lifts.
 * dispatchTouchEvent feeds every event to a GestureDetector; onScroll locks the gesture to one
 * axis, and onTouchEvent clears that lock and does the seek. Brightness, volume and progress are
 * kept as 0–100 percentages and are all stepped by calculateProgress. setPlayerAndSeekBar must be
 * called before the first touch, since onDown reads the seek bar and doDrag uses the player.
 */
package com.oblatia.period.base.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavolix.crsdk.video.core.JCMediaManager;
import com.quavolix.crsdk.video.core.JCUtils;
import com.quavolix.crsdk.video.view.JCVideoPlayer;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.LogUtils;

/**
 * 视频层的顶层容器,用于拦截触摸事件,处理单击及滑动调节亮度、音量和播放进度
 */
public class GestureVideoRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = "GestureVideoRelativeLayout";
    private GestureDetector gestureDetector;
    private View progressContainer;
    private ImageView progressIcon;
    private TextView progressText;
    private ProgressBar progressBar;
    private JCVideoPlayer videoPlayer;
    private SeekBar seekBar;
    private AudioManager audioManager;
    /**是否有上下滑动的操作*/
    private boolean isDragVertical = false;
    /**是否有左右滑动的操作*/
    private boolean isDragHorizontal = false;
    /**
     * Minimum scroll step, in pixels, on either axis before a drag direction is chosen.
     */
    private float touchSlop;
    /**
     * Volume in device steps; it is re-read in each onDown, so changes made with the hardware keys
     * are picked up before the next drag.
     */
    private int currentVolume;
    private int maxVolume;
    /**当前音量*/
    private int volumePercent;
    /**当前亮度*/
    private int brightnessPercent;
    /**
     * Receives taps in place of the normal click listener; see setOnClickListener.
     */
    private OnClickListener singleTapListener;
    /**滑动开始时的进度*/
    private int startProgress;
    /**滑动目标进度*/
    private int targetProgress;
    public GestureVideoRelativeLayout(Context context) {
        super(context);
        initGesture(context);
    }

    public GestureVideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressContainer = findViewById(R.id.video_modify_progress_ll);
        progressIcon = (ImageView)findViewById(R.id.video_progress_imv);
        progressText = (TextView)findViewById(R.id.video_progress_tv);
        progressBar = (ProgressBar)findViewById(R.id.video_progress_pb);
        // Uses audioManager, so initGesture, which both constructors call, must already have run.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Example: 7 of 15 steps gives (int)(0.4667 * 100) = 46.
        volumePercent = (int)(currentVolume * 1.0f/maxVolume*100);
        // The context must be an Activity, or this cast throws. screenBrightness is -1 when the
        // window follows the system setting, giving -100, so the system setting is read instead.
        brightnessPercent = (int)(((Activity)getContext()).getWindow().getAttributes().screenBrightness*100);
        if (brightnessPercent < 0) {
            try {
                // The setting uses a 0–255 scale; with integer division, 128 * 100 / 255 = 50.
                brightnessPercent = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
            } catch (Settings.SettingNotFoundException e) {
                LogUtils.d(TAG, "system brightness not found");
            }
        }
        // The floor of 1 also covers a failed settings lookup, where the value would still be
        // negative.
        if (brightnessPercent < 1) {
            brightnessPercent = 1;
        }
    }

    private void initGesture(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        gestureDetector = new GestureDetector(context, this);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onDown returns true, so the detector reports ACTION_DOWN as handled and it stops here
        // instead of going on to child views; events the detector does not handle continue through
        // normal dispatch.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP or ACTION_CANCEL ends the gesture. Both direction flags reset so the next
        // gesture picks its own axis. A seek happens only on ACTION_UP if a horizontal drag moved
        // targetProgress away from startProgress.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isDragHorizontal = false;
            isDragVertical = false;
            progressContainer.setVisibility(View.GONE);
            if(event.getAction() == MotionEvent.ACTION_UP && startProgress!=targetProgress){
                seekToTargetProgress();
            }
        } else {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Converts the percentage into the duration's units: target 25 of 200000 gives 50000. The cast
     * to long comes before the multiply so that the product does not overflow int.
     */
    private void seekToTargetProgress() {
        QuavolixPlayer mediaPlayer = JCMediaManager.getInstance().getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }
        long totalDuration = mediaPlayer.getTotalDuration();
        long seekProgress = (long) targetProgress * totalDuration / 100;
        if (seekProgress > totalDuration) {
            seekProgress = totalDuration - 1;
        } else if (seekProgress < 0) {
            seekProgress = 0;
        }
        JCMediaManager.getInstance().getMediaPlayer().seek2(seekProgress);
        videoPlayer.updateCurrentTimeText();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each gesture starts from the seek bar's current position, so drag deltas accumulate
        // relative to where playback is.
        startProgress = seekBar.getProgress();
        targetProgress = startProgress;
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumePercent = (int)(currentVolume * 1.0f/maxVolume*100);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tap is reported as a click on this layout itself, whichever child was under the
        // finger.
        if (singleTapListener != null) {
            singleTapListener.onClick(this);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float absX = Math.abs(distanceX);
        float absY = Math.abs(distanceY);
        // e1 is the gesture's initial down event, so the side that picks brightness or volume is
        // where the finger first touched, not where it is now.
        float lastX = e1.getX();
        // The axis is chosen only once per gesture, on the first scroll step that reaches
        // touchSlop; a tie goes to horizontal.
        if ((absX >= touchSlop || absY >= touchSlop) && !isDragVertical && !isDragHorizontal) {
            isDragHorizontal = absX >= absY;
            isDragVertical = absY > absX;
        }
        if (isDragHorizontal || isDragVertical) {
            // distanceX is the previous x minus the current x, so it is negated to make a
            // rightward drag positive. distanceY keeps its sign, so an upward drag raises
            // brightness or volume.
            doDrag(lastX, -distanceX, distanceY);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        singleTapListener = l;
        super.setOnClickListener(null);
    }

    public void setPlayerAndSeekBar(JCVideoPlayer videoPlayer, SeekBar seekBar){
        this.videoPlayer = videoPlayer;
        this.seekBar = seekBar;
    }

    private void doDrag(float lastX, float deltaX, float deltaY) {
        LogUtils.d(TAG,"doDrag.isDragVertical="+isDragVertical+",isDragHorizontal="+isDragHorizontal+",lastX="+lastX+",deltaX="+deltaX+",deltaY="+deltaY);
        // Player controls are hidden as soon as any drag changes a value.
        videoPlayer.getViewController().hideAll();
        if (isDragVertical) {
            dragVertical(lastX, deltaY);
        }else if(isDragHorizontal){
            adjustProgress(deltaX);
        }
    }

    /**
     * Turns a pixel delta into percentage points of totalLength, rounding the magnitude up, then
     * clamps the result to 0–100. Example: current 40, delta -12 over 600 px gives ceil(2.0) = 2,
     * so the result is 38. A delta of 0 leaves the value unchanged, and any other move changes it
     * by at least one point.
     */
    public int calculateProgress(int curProgress, float delta, int totalLength) {
        boolean isPlus = delta >= 0;
        int deltaPro = (int)Math.ceil(Math.abs(delta) * 100.0F / totalLength);
        deltaPro = isPlus?deltaPro:deltaPro*-1;
        curProgress+=deltaPro;
        if (curProgress > 100) {
            curProgress = 100;
        } else if (curProgress < 0) {
            curProgress = 0;
        }
        LogUtils.d(TAG, "curProgress="+curProgress);
        return curProgress;
    }

    private void dragVertical(float lastX, float deltaY) {
        // The midpoint itself counts as the left, brightness side.
        if (lastX <= this.getWidth() / 2) {
            adjustBrightness(deltaY);
        } else {
            adjustVolume(deltaY);
        }
    }

    private void adjustVolume(float deltaY) {
        progressContainer.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressIcon.setImageResource(R.drawable.video_btn_volume);
        volumePercent = calculateProgress(volumePercent, deltaY, getHeight());
        // Converts back to device steps and truncates: 46% of 15 is 6.9, which becomes 6.
        currentVolume = (int) (volumePercent * maxVolume / 100.0f);

        progressBar.setProgress(volumePercent);
        // With flags 0 the stream volume changes without the system volume panel appearing.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    private void adjustBrightness(float deltaY) {
        Activity activity = (Activity)this.getContext();
        progressContainer.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressIcon.setImageResource(R.drawable.video_btn_brightness);

        brightnessPercent = calculateProgress(brightnessPercent, deltaY, getHeight());

        // The percentage becomes a brightness override in 0–1 for this activity's window only; the
        // system setting is left as it is.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = brightnessPercent / 100.0f;//0~1
        activity.getWindow().setAttributes(layoutParams);

        progressBar.setProgress(brightnessPercent);
    }

    /**左右滑动调整播放进度*/
    private void adjustProgress(float deltaX) {
        progressContainer.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        // With no player, the overlay appears but neither targetProgress nor the time text
        // changes.
        QuavolixPlayer mediaPlayer = JCMediaManager.getInstance().getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }
        long totalDuration = mediaPlayer.getTotalDuration();
        // targetProgress accumulates over the scroll steps and is sought only on release. The text
        // shows the matching position: 30% of 120000 ms is shown as 36000 ms.
        targetProgress = calculateProgress(targetProgress,deltaX,getWidth());
        progressBar.setProgress(targetProgress);

        long currentProgress = (long) targetProgress * totalDuration / 100;

        String totalTime = JCUtils.stringForTime(totalDuration);
        String currentTime = JCUtils.stringForTime(currentProgress);
        progressText.setText(currentTime + " / " + totalTime);

        // The icon compares against the gesture's starting point, not the previous step, so
        // dragging back past the start flips it to rewind.
        if (targetProgress >= startProgress) {
            progressIcon.setImageResource(R.drawable.video_btn_forward);
        } else {
            progressIcon.setImageResource(R.drawable.video_btn_back);
        }
    }
}
