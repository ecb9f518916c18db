// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: sizes a render view for its video after the screen scale type and
// rotation; a() measures.
package com.dueeeke.videoplayer.render;

import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;

public class MeasureHelper {
    private int mVideoWidth;
    private int mVideoHeight;
    private int mCurrentScreenScale;
    private int mVideoRotationDegree;

    public void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setScreenScale(int screenScale) {
        mCurrentScreenScale = screenScale;
    }

    /** The width and height to take for the given measure specs. */
    public int[] a(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoHeight == 0 || mVideoWidth == 0) {
            return new int[]{width, height};
        }
        switch (mCurrentScreenScale) {
            case VideoView.SCREEN_SCALE_16_9:
                // Height here follows width alone, so a width of 1080 with room for a height of
                // 500 gives 607, taller than the space; DKPlayer instead narrows the width when
                // 16:9 of the full width does not fit.
                height = width * 9 / 16;
                break;
            case VideoView.SCREEN_SCALE_4_3:
                height = width * 3 / 4;
                break;
            case VideoView.SCREEN_SCALE_MATCH_PARENT:
                break;
            case VideoView.SCREEN_SCALE_ORIGINAL:
                width = mVideoWidth;
                height = mVideoHeight;
                break;
            case VideoView.SCREEN_SCALE_CENTER_CROP:
                if (mVideoWidth * height > width * mVideoHeight) {
                    width = height * mVideoWidth / mVideoHeight;
                } else {
                    height = width * mVideoHeight / mVideoWidth;
                }
                break;
            default:
                if (mVideoWidth * height < width * mVideoHeight) {
                    width = height * mVideoWidth / mVideoHeight;
                } else if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                }
                break;
        }
        return new int[]{width, height};
    }
}
