package com.quavolix.media.player.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * The TextureView a player draws into. It measures itself to the video's aspect (MeasureHelper);
 * an interceptor may replace the measured size, and the video's rotation turns the view.
 */
public class QuavolixPlayerTextureView extends TextureView implements QuavolixPlayerView {

    /**
     * Gets the measured width and height; a two-element answer {width, height} replaces them, any
     * other answer keeps them.
     */
    public interface onMeasureInterceptor {
        int[] onMeasure(int width, int height);
    }

    private final MeasureHelper mMeasureHelper = new MeasureHelper();
    private onMeasureInterceptor mOnMeasureInterceptor;
    private Surface mSurface;

    public QuavolixPlayerTextureView(Context context) {
        super(context);
    }

    public QuavolixPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuavolixPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MeasureHelper getMeasureHelper() {
        return mMeasureHelper;
    }

    public void setOnMeasuerInterceptor(onMeasureInterceptor interceptor) {
        mOnMeasureInterceptor = interceptor;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            mMeasureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        mMeasureHelper.setVideoRotation(degree);
        setRotation(degree);
    }

    /**
     * The surface the player renders into; null lets the player take up the texture again.
     */
    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public Surface getSurface() {
        if (mSurface == null && getSurfaceTexture() != null) {
            mSurface = new Surface(getSurfaceTexture());
        }
        return mSurface;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = mMeasureHelper.getMeasuredWidth();
        int height = mMeasureHelper.getMeasuredHeight();
        if (mOnMeasureInterceptor != null && width > 0 && height > 0) {
            int[] size = mOnMeasureInterceptor.onMeasure(width, height);
            if (size != null && size.length == 2) {
                width = size[0];
                height = size[1];
            }
        }
        setMeasuredDimension(width, height);
    }
}
