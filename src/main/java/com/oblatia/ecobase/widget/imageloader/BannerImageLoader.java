/*
 * Supplies banner pages to the youth banner library. createImageView makes a LoaderImageView as
 * wide as its parent and a third of the screen width tall. displayImage then loads the page's path
 * into it through the shared ImageLoader. Each load uses a fixed target size, center cropping,
 * colored placeholder and error images, no animation, and GIF playback when the path is a GIF.
 */
package com.oblatia.ecobase.widget.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.ecobase.R;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * 加载头图
 */
public class BannerImageLoader implements ImageLoaderInterface<LoaderImageView> {
    /**
     * Decode size for loads, where -1 means not yet computed; each value is filled on first use
     * from that call's context and kept afterwards.
     */
    private int width = -1;
    protected int height = -1;

    public BannerImageLoader() {
    }

    public BannerImageLoader(int height) {
        this.height = height;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics;
    }

    protected int getHeight(Context context) {
        if (height == -1) {
            // The default is a quarter of the screen height, so a 1920 px tall screen gives 480.
            height = DeviceUtils.getScreenHeightPixels(context) / 4;
        }
        return height;
    }

    protected int getWidth(Context context) {
        if (width == -1) {
            width = getDisplayMetrics(context).widthPixels;
        }
        return width;
    }

    @Override
    public LoaderImageView createImageView(Context context) {
        LoaderImageView roundedImageView;
        roundedImageView = new LoaderImageView(context);
        // The view height is a third of the screen width, 360 px on a 1080 px screen, and is
        // separate from the decode size.
        roundedImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDisplayMetrics(context).widthPixels / 3));
        return roundedImageView;
    }

    @Override
    public void displayImage(Context context, Object path, LoaderImageView imageView) {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderRes = params.errorRes = R.color.black_f;
        params.errorBackgroundRes = params.backgroundRes = R.color.bg_transparent;
        params.withAnimation = false;
        params.width = getWidth(context);
        params.height = getHeight(context);
        params.scaleType = ImageView.ScaleType.CENTER_CROP;
        if (GifUtil.isGif(path.toString())) {
            params.playGif = true;
        }
        ImageLoader.getInstance().displayImage(context, imageView, path.toString(), params, null);
    }



}
