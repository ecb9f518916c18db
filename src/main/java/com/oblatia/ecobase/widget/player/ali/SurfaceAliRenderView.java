/*
 * Renders video into a SurfaceView and registers itself as its own SurfaceHolder callback. It
 * passes surface creation, size changes and destruction on to the single IRenderCallback set
 * through addRenderCallback. Sizing goes through a MeasureHelper that receives the scale type,
 * rotation and video size and supplies the dimensions used in onMeasure.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.render.MeasureHelper;
import com.oblatia.sdk.core.LogUtils;

public class SurfaceAliRenderView extends SurfaceView implements IAliRenderView, SurfaceHolder.Callback {

    private Surface surface;
    private MeasureHelper measureHelper;
    /**
     * Only one callback is kept; a later addRenderCallback replaces the earlier one.
     */
    private IRenderCallback renderCallback;

    @Nullable
    private AbstractPlayer player;

    public SurfaceAliRenderView(Context context) {
        this(context, null);
    }

    public SurfaceAliRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceAliRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LogUtils.debug("AliLivePlayerView", "init: SurfaceRenderView");
        measureHelper = new MeasureHelper();
        SurfaceHolder holder = getHolder();
        // Registering in the constructor ensures the holder events reach the methods below from
        // the first surface creation onward.
        holder.addCallback(this);
    }

    @Override
    public void addRenderCallback(IRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    @Override
    public void attachToPlayer(AbstractPlayer player) {
        this.player = player;
    }

    @Override
    public void release() {
        // Releases only the surface held in the field; the holder's surface is released separately
        // in surfaceDestroyed.
        if (surface != null) {
            surface.release();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper's result supplies the width at index 0 and the height at index 1.
        int[] measuredSize = measureHelper.a(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize[0], measuredSize[1]);
    }

    @Override
    public void setScaleType(int scaleType) {
        measureHelper.setScreenScale(scaleType);
        requestLayout();

    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        // Rotation is applied both to the helper, for measurement, and to the view itself.
        setRotation(degree);

    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes that are zero or negative in either dimension are ignored, so the last valid size
        // and layout stay in place.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public Bitmap doScreenShot() {
        // Screenshots are not supported here; this always returns null.
        return null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderCallback != null) {
            renderCallback.onSurfaceChanged(width, height);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (renderCallback != null) {
            // The holder's current surface is passed on each time it is created.
            renderCallback.onSurfaceCreated(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder's surface is released before the callback is told it is gone.
        Surface surface = holder.getSurface();
        if (surface != null) {
            surface.release();
        }
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroyed();
        }

    }

    @Override
    public View getView() {
        return this;
    }
}
