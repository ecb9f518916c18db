/*
 * Builds and fills the views of the detail banner from EcoDetailBannerBean slides. For a video
 * slide, createBannerView returns one video layout, bound once through the video manager. For an
 * image slide, it returns a new LoaderImageView. display then loads the image URL through
 * ImageLoader, or points the shared layout at the slide's video. Image decode size is kept in the
 * width and height fields, which are computed from the screen on first use unless the constructor
 * supplied a height.
 */
package com.oblatia.eco_youpin_base.widget.multibanner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavolix.android.react.uimanager.AMYRNVideoLayout;
import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.eco_youpin_base.utils.EcoYouPinVideoManager;
import com.oblatia.ecobase.R;
import com.oblatia.ecomain.view.multibanner.MultiBannerLoaderInterface;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class EcoDetailMultiBannerLoader implements MultiBannerLoaderInterface<View, EcoDetailBannerBean> {

    /**
     * -1 means not computed yet; getHeight replaces it on first use, and a constructor may set it
     * directly.
     */
    private int height = -1;
    /**
     * -1 until getWidth caches the screen width in pixels.
     */
    private int width = -1;
    private EcoYouPinVideoManager videoManager;
    private boolean v3Fragment;
    /**
     * Null until the first video slide is created, then returned for every later video slide.
     */
    private AMYRNVideoLayout viewInstance;

    /**
     * Leaves height at -1 so getHeight computes it, and leaves videoManager null.
     */
    public EcoDetailMultiBannerLoader(){

    }
    /**
     * Any height other than -1 is used as the image decode height unchanged.
     */
    public EcoDetailMultiBannerLoader(int height,EcoYouPinVideoManager videoManager){
        this.height = height;
        this.videoManager = videoManager;
    }

    /** The goods detail banner: a given height and no youpin video manager. */
    public EcoDetailMultiBannerLoader(int height) {
        this(height, null);
    }

    /** Set by the v3 goods detail page; this loader builds the same views for it. */
    public void setV3Fragment(boolean v3Fragment) {
        this.v3Fragment = v3Fragment;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Computed once: on a 2400 px tall screen this caches 600, and later calls return 600 whatever
     * context is passed.
     */
    private int getHeight(Context context) {
        if (height == -1) {
            height = DeviceUtils.getScreenHeightPixels(context) / 4;
        }
        return height;
    }

    private int getWidth(Context context) {
        if (width == -1) {
            width = getDisplayMetrics(context).widthPixels;
        }
        return width;
    }

    @Override
    public View createBannerView(Context context, EcoDetailBannerBean data) {
        if(data.type == EcoDetailBannerBean.TYPE_VIDEO){
            // a single video layout is shared by all video pages
            if(viewInstance == null){
                viewInstance = videoManager.bindLayout(context);
            }
            return viewInstance;
        }
        ImageView imageView = new LoaderImageView(context);
        // Layout height is a third of the screen width, e.g. 360 px on a 1080 px wide screen,
        // separate from the decode size set in display.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDisplayMetrics(context).widthPixels/3);
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    public void display(Context context, EcoDetailBannerBean data, View imageView) {
        // Chooses the branch by the view's class, not by data.type.
        if(imageView instanceof ImageView){
            ImageLoadParams imageLoaderOption = new ImageLoadParams();
            imageLoaderOption.placeholderRes = R.color.bg_transparent;
            imageLoaderOption.errorRes = R.color.bg_transparent;
            imageLoaderOption.retryRes = R.color.bg_transparent;
            imageLoaderOption.backgroundRes = R.color.bg_transparent;
            imageLoaderOption.fadeIn = false;
            // Decodes at the cached screen width by the cached height; FIT_CENTER keeps the whole
            // image visible at its own ratio.
            imageLoaderOption.width = getWidth(context);
            imageLoaderOption.height = getHeight(context);
            imageLoaderOption.scaleType = ImageView.ScaleType.FIT_CENTER;
            imageLoaderOption.autoResize = true;
            // Animation is switched on only when GifUtil recognises the URL as a GIF; otherwise
            // animateGif keeps its default.
            if (GifUtil.isGif(data.imageUrl)) {
                imageLoaderOption.animateGif = true;
            }
            ImageLoader.getInstance().displayImage(context, (IFrescoImageView) imageView, data.imageUrl, imageLoaderOption, null);
        } else if (imageView instanceof AMYRNVideoLayout) {
            // Any exception while reading the player or configuring the layout, including a null
            // videoUrl at the equals call, is caught and printed, so display returns normally.
            try {
                if (videoManager != null) {
                    String playSource = viewInstance.getQuavolixVideoView().getQuavolixPlayer().getPlaySource();
                    // If the player already has this slide's video as its source, the player of
                    // the manager's layout is stopped. Otherwise the shared layout gets the player
                    // name, URL, cover image and playback options.
                    if (data.videoUrl.equals(playSource)) {
                        videoManager.getLayout().getQuavolixVideoView().getQuavolixPlayer().stop();
                    } else {
                        videoManager.setPlayer2(viewInstance, "yp_detail_player");
                        videoManager.setUrl(viewInstance, data.videoUrl);
                        videoManager.setCoverImage(viewInstance, data.imageUrl);
                        videoManager.setCheckWifi(viewInstance, true);
                        videoManager.setFullScreenPortrait(viewInstance, true);
                        videoManager.setProgressBarColor2(viewInstance, "#FF4D88");
                        videoManager.setPlayWithLastTimeIfPause2(viewInstance);
                        videoManager.setFullScreenVisible2(false);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
