/*
 * Builds in code a frame with a BaseVideoView filling it and a close icon on top, which draws
 * above the video because it is added later. Callers reach both through the getters to start
 * playback and handle closing; this view sets no click handler itself.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;

/**
 * A video floating over a web page: the video fills the box, with a close button at its top right.
 */
public class FloatVideoView extends FrameLayout {

    private final BaseVideoView videoView;
    private final ImageView closeIv;

    public FloatVideoView(Context context) {
        this(context, null);
    }

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new BaseVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeIv = new ImageView(context);
        closeIv.setImageResource(R.drawable.video_btn_close);
        closeIv.setContentDescription(context.getString(R.string.video_close));
        // 28 dp in pixels, truncated: at density 2.75, 28 × 2.75 = 77 px.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        addView(closeIv, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }
}
