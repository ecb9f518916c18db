/*
 * The setters only store the video's size, sample aspect and rotation. doMeasure combines them
 * with the parent's measure specs and keeps the result, which the two getters return. So doMeasure
 * must run after the setters and before the getters are read; the getters give 0 until then.
 */
package com.quavolix.media.player.client.ui;

import android.view.View;

/**
 * Works out the size of a player view: the largest box inside the offered space that keeps the
 * video's display aspect (its size times its sample aspect ratio), with width and height swapped
 * for a video turned by 90 or 270 degrees.
 */
public class MeasureHelper {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotationDegree;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    public int getVideoRotationDegree() {
        return mVideoRotationDegree;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only exactly 90 or 270 swap the sides; 180, -90 or 450 do not.
        boolean turned = mVideoRotationDegree == 90 || mVideoRotationDegree == 270;
        int videoWidth = turned ? mVideoHeight : mVideoWidth;
        int videoHeight = turned ? mVideoWidth : mVideoHeight;
        // With the video size unknown, these defaults (the space the specs offer) are the result.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            float displayWidth = videoWidth;
            if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                // A 720x576 video with sample aspect 16:15 is shown 768 wide, giving an aspect of
                // 768/576, about 1.33.
                displayWidth = displayWidth * mVideoSarNum / mVideoSarDen;
            }
            float aspect = displayWidth / videoHeight;
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // An unspecified side is derived from the other one through the aspect.
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                widthSize = (int) (heightSize * aspect);
            }
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                heightSize = (int) (widthSize / aspect);
            }
            if (widthSize > 0 && heightSize > 0) {
                // The box is fitted inside the offered space whatever the modes: 1080x1080 with
                // aspect 16:9 gives 1080x607, and 2000x1000 gives 1777x1000.
                if ((float) widthSize / heightSize > aspect) {
                    width = (int) (heightSize * aspect);
                    height = heightSize;
                } else {
                    width = widthSize;
                    height = (int) (widthSize / aspect);
                }
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
