/*
 * Texture view for the player that, once a positive video size is known, measures itself to that
 * size instead of following the layout's measure specs. setVideoSize stores the size and requests
 * layout, and onMeasure then applies it, taking the rotation from the superclass's measure helper.
 */
package com.oblatia.yunqi.base.video;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;

/**
 * 按视频尺寸测量的播放视图，旋转90/270度时交换宽高
 * <p/>
 */

public class VideoPlayView extends QuavolixPlayerTextureView {
    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both stay 0 until setVideoSize receives two positive values, and later non-positive values
     * are ignored. While either is 0, onMeasure defers to the superclass.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            // For example, a 1920x1080 video at rotation 90 is measured 1080 wide and 1920 tall,
            // ignoring the parent's limits.
            int widthSize = MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.EXACTLY);
            int heightSize = MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.EXACTLY);
            // 通过rotate角度算出宽高
            if (getMeasureHelper().getVideoRotationDegree() == 90 || getMeasureHelper().getVideoRotationDegree() == 270) {
                setMeasuredDimension(heightSize, widthSize);
            } else {
                setMeasuredDimension(widthSize, heightSize);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }
}
