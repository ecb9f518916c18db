/*
 * Creates and fills image views for home banner entries. createBannerView sets the slide width to
 * half of the screen width minus 32 dp, then sizes the view through initLayoutParams, which stores
 * the height in a field. display later loads the GIF or static URL at that width and height.
 * Because both values are fields, display uses the size from the latest createBannerView call.
 */
package com.oblatia.eco_youpin_base.widget.multibanner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecomain.view.multibanner.MultiBannerLoaderInterface;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class EcoHomeBannerLoader implements MultiBannerLoaderInterface<LoaderImageView, EcoHomeBannerBean> {

    private int width;
    private int height;

    /**
     * Sets height first, then writes the width and height into the view's layout params, creating
     * new params when the view has none. A null or empty imageUrl gives the 84 dp height.
     */
    private void initLayoutParams(EcoHomeBannerBean data, LoaderImageView loaderImageView) {
        if (data == null || StringUtils.isNullOrEmpty(data.imageUrl)) {
            height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 84.0F);
        } else {
            // keep the image's aspect ratio for the given width
            int[] dependOnInstance = UrlUtil.parseImageSize(data.imageUrl);
            if (dependOnInstance != null && dependOnInstance[0] > 0 && dependOnInstance[1] > 0) {
                // Height follows the image ratio, e.g. a 600x300 image at width 492 gives 246. If
                // the size cannot be parsed, the 84 dp fallback is used.
                height = (int) ((dependOnInstance[1] * 1.0f / dependOnInstance[0]) * width);
            } else {
                height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 84.0F);
            }

        }

        ViewGroup.LayoutParams para = loaderImageView.getLayoutParams();
        if (para == null) {
            para = new ViewGroup.LayoutParams(width, height);
        } else {
            para.height = height;
            para.width = width;
        }
        loaderImageView.setLayoutParams(para);

    }

    @Override
    public LoaderImageView createBannerView(Context context, EcoHomeBannerBean data) {

        // For example, a 1080 px screen at density 3 gives (1080 - 96) / 2 = 492.
        width = (DeviceUtils.getDisplayWidth(context) - DeviceUtils.dpToPx(context, 32.0F)) / 2;

        LoaderImageView loaderImageView = new LoaderImageView(context);

        // With null data the view gets no layout params, and height keeps its previous value.
        if (data != null) {
            initLayoutParams(data, loaderImageView);
        }
        return loaderImageView;
    }

    @Override
    public void display(Context context, EcoHomeBannerBean data, LoaderImageView imageView) {
        if (data == null) {
            return;
        }
        // hasGif alone chooses gifUrl over imageUrl.
        String url = data.hasGif ? data.gifUrl : data.imageUrl;
        // FIT_XY stretches the image to exactly the cached width and height.
        EcoImageLoaderUtils.loadImageWithHolder(context, imageView, url, ImageView.ScaleType.FIT_XY, width, height, 8);
    }
}
