/*
 * Renders video onto a TextureView for a player and reports the surface lifecycle to one
 * registered IRenderCallback. The view listens to its own texture: it turns the first available
 * SurfaceTexture into a Surface, keeps both when the view is detached and reattached, and hands
 * the Surface to the callback. Size changes are forwarded to the callback too. Layout size comes
 * from a MeasureHelper that is fed the video size, rotation and scale type, and each of these
 * settings triggers a new layout or a rotation. release() frees the kept Surface and texture.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.render.MeasureHelper;
import com.oblatia.sdk.core.LogUtils;

public class TextureAliRenderView extends TextureView implements IAliRenderView, TextureView.SurfaceTextureListener {
    private MeasureHelper measureHelper;
    @Nullable
    private AbstractPlayer player;
    private Surface surface;
    private SurfaceTexture surfaceTexture;

    public TextureAliRenderView(Context context) {
        this(context, null);
        init(context);
    }

    public TextureAliRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureAliRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LogUtils.debug("AliLivePlayerView", "init: TextureRenderView");
        this.measureHelper = new MeasureHelper();
        setSurfaceTextureListener(this);
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        // Only one callback is kept, and a later call replaces the earlier one. Register it before
        // the texture becomes available, because onSurfaceCreated is not sent again for a texture
        // that already exists.
        this.renderCallback = callback;
    }

    @Override
    public void attachToPlayer(AbstractPlayer player) {
        this.player = player;
    }

    @Override
    public Bitmap doScreenShot() {
        // getBitmap copies the current frame at the view's size; TextureView returns null before a
        // texture is available.
        return getBitmap();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measuredSize = this.measureHelper.a(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize[0], measuredSize[1]);
    }

    @Override
    @RequiresApi(api = 16)
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // On a reattach, the texture kept from the first time is put back, so the callback is not
        // notified again and the player keeps drawing into the same Surface.
        if (this.surfaceTexture != null) {
            setSurfaceTexture(this.surfaceTexture);
            return;
        }
        this.surfaceTexture = surface;
        this.surface = new Surface(surface);
        if (this.renderCallback != null) {
            this.renderCallback.onSurfaceCreated(this.surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture itself. The texture then
        // survives detach and is reused above, and release() frees it.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (this.renderCallback != null) {
            this.renderCallback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void release() {
        if (this.surface != null) {
            this.surface.release();
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        this.measureHelper.setScreenScale(scaleType);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        this.measureHelper.setVideoRotation(degree);
        // The rotation goes to measurement and is also applied to the whole view.
        setRotation(degree);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A zero or negative dimension is ignored, so, for example, 0x720 leaves the previous
        // video size and layout unchanged.
        if (videoWidth > 0 && videoHeight > 0) {
            this.measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    private IRenderCallback renderCallback;
}
