/*
 * Creates and fills the view for each banner bean. createBannerView makes a video view for type 1
 * beans and inflates an image item for all other types, sizing each to the loader's height and
 * width. display then loads the image URL into the item's LoaderImageView, or sets the URL, cover
 * image and playback options on the video view. Width and height default to the display width and
 * are cached in fields after they are first computed. Both are overwritten with half the display
 * width whenever the common stub's expand check returns true.
 */
package com.oblatia.ecomain.ui.detail_v2.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.utils.EcoShadowUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.detail_v2.helper.detailinfo.EcoGoodsDetailLayoutView;
import com.oblatia.ecomain.ui.detail_v2.helper.detailvideo.EcoGoodsDetailV2VideoView;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoDetailBannerBean;
import com.oblatia.ecomain.view.multibanner.MultiBannerLoaderInterface;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class DetailV2MultiBannerLoader implements MultiBannerLoaderInterface<View, EcoDetailBannerBean> {

    /**
     * -1 means not yet computed; getHeight and getWidth fill these lazily.
     */
    private int height = -1;
    private int width = -1;

    public DetailV2MultiBannerLoader() {
    }

    /**
     * The argument sets the height only; the width still comes from the display metrics.
     */
    public DetailV2MultiBannerLoader(int loadHeight) {
        height = loadHeight;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm;
    }

    /**
     * Keeps the first computed or given value, but each call made while the expand check returns
     * true stores half the display width instead; on a 1080 px display that gives 540.
     */
    private int getHeight(Context context) {
        if (height == -1) {
            height = DeviceUtils.getDisplayWidth(context);
        }
        if(EcoShadowUtil.getEcoCommonStub().isHuaweiMateXExpand()){
            height = getDisplayMetrics(context).widthPixels / 2;
        }
        return height;
    }

    /**
     * Works like getHeight: the display width is cached once, and half of it is stored on each
     * call while the expand check returns true.
     */
    private int getWidth(Context context) {
        if (width == -1) {
            width =  getDisplayMetrics(context).widthPixels;
        }
        if(EcoShadowUtil.getEcoCommonStub().isHuaweiMateXExpand()){
            width = getDisplayMetrics(context).widthPixels / 2;
        }
        return width;
    }

    @Override
    public View createBannerView(Context context, EcoDetailBannerBean bean) {
        // Type 1 gets a video view; every other type, including 2, gets the inflated image item.
        if (bean.type == 1) {
            EcoGoodsDetailV2VideoView videoView = new EcoGoodsDetailV2VideoView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight(context));
            videoView.setLayoutParams(params);
            return videoView;
        } else {
            // Inflated with the framework context and no parent, so the LinearLayout params must
            // be set explicitly; the image inside is centred at the loader's width and height.
            View v = LayoutInflater.from(QuavolixFramework.getContext()).inflate(R.layout.layout_detail_v2_shop_header_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight(QuavolixFramework.getContext()));
            v.setLayoutParams(params);
            LoaderImageView ivHeaderItem = v.findViewById(R.id.iv_shop_header_item);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(QuavolixFramework.getContext()), getHeight(QuavolixFramework.getContext()));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivHeaderItem.setLayoutParams(layoutParams);
            return v;
        }
    }

    @Override
    public void display(Context context, EcoDetailBannerBean bean, View imageView) {
        // Dispatches on the view's class; views of any other class are left untouched.
        if (imageView instanceof EcoGoodsDetailLayoutView) {
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            // Uses transparent placeholders for every loading state and no fade animation, and
            // requests a decode size equal to the item size.
            imageLoadParams.defaultholder = com.oblatia.ecobase.R.color.bg_transparent;
            imageLoadParams.failholder = com.oblatia.ecobase.R.color.bg_transparent;
            imageLoadParams.retryholder = com.oblatia.ecobase.R.color.bg_transparent;
            imageLoadParams.bgholder = com.oblatia.ecobase.R.color.bg_transparent;
            imageLoadParams.anim = false;
            imageLoadParams.width = getWidth(context);
            imageLoadParams.height = getHeight(context);

            // URLs that GifUtil recognises as GIF are played as animations.
            if (GifUtil.isGif(bean.imageUrl)) {
                imageLoadParams.playGif = true;
            }
            LoaderImageView ivHeaderItem = imageView.findViewById(R.id.iv_shop_header_item);
            ImageLoader.getInstance().displayImage(context, ivHeaderItem, bean.imageUrl, imageLoadParams, null);
        } else if (imageView instanceof EcoGoodsDetailV2VideoView) {
            EcoGoodsDetailV2VideoView videoView = (EcoGoodsDetailV2VideoView) imageView;
            videoView.setPlayerName("detail_player");
            videoView.setUrl(bean.videoUrl);
            // The cover is sized from the view's current width and height, which Android reports
            // as 0 before the view has been laid out.
            videoView.setVideoFirstImage(context, bean.imageUrl, videoView.getWidth(), videoView.getHeight());
            videoView.setNeedRightVolume(true);
            videoView.setNoWifiToastWithoutCheckUI(true);
            videoView.setPausePlayWhenOnPause(true);
        }
    }
}
