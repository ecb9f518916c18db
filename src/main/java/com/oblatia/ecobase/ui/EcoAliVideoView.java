/*
 * Video view that plugs a prepare/cover control layer into the inherited player. The
 * three-argument constructor first runs the parent constructor. It then builds an
 * EcoVideoController, gets the prepare view through the overridable createPlayPrepareView, adds it
 * as a control component and installs the controller. Finally it hands the prepare view a
 * reference back to this view. setVideoFirstImage later loads a cover image into that prepare
 * view.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.widget.player.EcoVideoController;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.sdk.common.image.LoaderImageView;

import org.jetbrains.annotations.NotNull;

public class EcoAliVideoView extends AliVideoView {
    private static final String TAG = "EcoAliVideoView";
    protected EcoPrepareView mPlayPrepareView;
    protected EcoVideoController mEcoVideoController;
    private boolean needRightVolume = false;
    private boolean noWifiToastWithoutCheckUI = false;

    /**
     * Lazily creates the prepare view once and reuses it. Subclasses may override it to supply
     * their own view, which is then bound in the same way.
     */
    @NotNull
    protected EcoPrepareView createPlayPrepareView() {
        if (mPlayPrepareView == null) {
            mPlayPrepareView = new EcoPrepareView(getContext(), fromSpecial());
        }
        return mPlayPrepareView;
    }


    /**
     * Called during construction, before a subclass's own field initializers have run, so an
     * override should return a value that does not depend on subclass fields.
     */
    protected boolean fromSpecial() {
        return false;
    }

    /**
     * Returns the same instance that was added to the controller; it is non-null once construction
     * has finished.
     */
    public EcoPrepareView getOperateLayout() {
        return mPlayPrepareView;
    }

    public void setNeedRightVolume(boolean needRightVolume) {
        this.needRightVolume = needRightVolume;
    }

    public EcoAliVideoView(Context context) {
        this(context, null);
    }

    public EcoAliVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoAliVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoController();
        bindPrepareView();
    }

    private void bindPrepareView() {
        mPlayPrepareView.setIjkVideoView(this);
    }

    private void initVideoController() {
        mEcoVideoController = new EcoVideoController(getContext());
        mPlayPrepareView = createPlayPrepareView();
        mEcoVideoController.addControlComponent(mPlayPrepareView);
        setVideoController(mEcoVideoController);
        // Passes 0x00000000, fully transparent black, so nothing is painted behind the video.
        setBackgroundColor(0x00000000);
    }

    public void setNoWifiToastWithoutCheckUI(boolean noWifiToastWithoutCheckUI) {
        this.noWifiToastWithoutCheckUI = noWifiToastWithoutCheckUI;
    }

    /**
     * 设置视频封面
     *
     * @param context 上下文
     * @param cover   封面图片链接
     */
    public void setVideoFirstImage(Context context, String cover, int width, int height) {
        // A null context or an empty or null cover URL makes the call a no-op; an existing cover
        // is left unchanged.
        if (context == null || TextUtils.isEmpty(cover))
            return;
        LoaderImageView videoCover = mPlayPrepareView.getVideoCover();
        if (videoCover != null) {
            // The image is center-cropped into the cover view, using the given width and height
            // for loading.
            EcoImageLoaderUtils.loadImageWithScaleType(context, videoCover, cover, ImageView.ScaleType.CENTER_CROP, width, height);
        }
    }
}
