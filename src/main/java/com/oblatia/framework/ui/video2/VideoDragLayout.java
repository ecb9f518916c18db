/*
 * Shows the feedback box for a sideways seek drag. The constructor inflates the layout, finds the
 * icon, label and bar, and starts the box invisible. showSeek fills them in and shows the box, and
 * hide makes it invisible again. The video view reference is only stored and returned here.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.video.VideoUtils;

/**
 * The box shown over a video while the user drags across it to seek: direction, target time of
 * the total, and a bar.
 */
public class VideoDragLayout extends RelativeLayout {

    private BaseVideoView videoView;
    private ImageView progressImageView;
    private TextView progressText;
    private ProgressBar progressBar;

    public VideoDragLayout(Context context) {
        this(context, null);
    }

    public VideoDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.base_video_drag_layout, this);
        progressImageView = (ImageView) findViewById(R.id.video_progress_imv);
        progressText = (TextView) findViewById(R.id.video_progress_tv);
        progressBar = (ProgressBar) findViewById(R.id.video_progress_pb);
        setVisibility(INVISIBLE);
    }

    public void setVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    /**
     * Shows the seek target: forward or back from the current position, e.g. "01:05/03:20".
     */
    public void showSeek(long target, long duration, boolean forward) {
        progressImageView.setImageResource(forward ? R.drawable.video_btn_forward : R.drawable.video_btn_back);
        progressText.setText(VideoUtils.formatTime(target) + "/" + VideoUtils.formatTime(duration));
        // The bar uses a fixed scale of 1000 so long durations fit an int progress: a target of
        // 65000 ms in a 200000 ms video gives 65000*1000/200000 = 325.
        progressBar.setMax(1000);
        // A zero or negative duration would divide by zero, so it shows an empty bar instead. The
        // multiply is done in long before the cast to int.
        progressBar.setProgress(duration > 0 ? (int) (target * 1000 / duration) : 0);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }
}
