/*
 * Builds and fills the pages of the detail banner: createBannerView makes a player or an image
 * view for each bean, and display then loads that bean's URLs into it. Video views come from
 * SpecialPlayerManager keyed by video URL plus shop id, so the helper can look up the same player
 * later. Width and height are cached in fields after their first use.
 */
package com.oblatia.ecomain.ui.specialfalls.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.SpecialPlayerManager;
import com.oblatia.ecobase.ui.EcoSpecialVideoView;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoDetailBannerBean;
import com.oblatia.ecomain.view.multibanner.MultiBannerLoaderInterface;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class SpecialDetailMultiBannerLoader implements MultiBannerLoaderInterface<View, EcoDetailBannerBean> {
    /**
     * -1 means not yet known; getHeight and getWidth fill these lazily, the height defaulting to a
     * quarter of the screen height, e.g. 2400px gives 600px.
     */
    private int height = -1;
    private int width = -1;

    public SpecialDetailMultiBannerLoader() {
    }

    public SpecialDetailMultiBannerLoader(int height) {
        this.height = height;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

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

    /**
     * Type 1 beans get a full-width player one third of the display width tall, e.g. 1080px wide
     * gives 360px; any failure setting its layout params is ignored and the player is still
     * returned. Every other type gets a new image view of display width minus 16dp by the same
     * height.
     */
    @Override
    public View createBannerView(Context context, EcoDetailBannerBean bean) {
        if (bean.type == 1) {
            //视频
            EcoSpecialVideoView view = SpecialPlayerManager.getInstance().getPlayer(bean.videoUrl+bean.shopId);
            try {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDisplayMetrics(context).widthPixels / 3));
            }catch (Exception e){

            }
            return view;
        } else {
            //图片
            LoaderImageView imageView = new LoaderImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16), getDisplayMetrics(context).widthPixels / 3));
            return imageView;
        }
    }

    @Override
    public void display(Context context, EcoDetailBannerBean bean, View view) {
        // Images load with transparent placeholders, no animation and the cached decode size, and
        // GIF URLs are flagged as GIF.
        if (view instanceof ImageView) {
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.bg_transparent;
            params.failHolder = R.color.bg_transparent;
            params.retryHolder = R.color.bg_transparent;
            params.overHolder = R.color.bg_transparent;
            params.anim = false;
            params.width = getWidth(context);
            params.height = getHeight(context);
            if (GifUtil.isGif(bean.imageUrl)) {
                params.isGif = true;
            }
            ImageLoader.getInstance().displayImage(context, (IFrescoImageView) view, bean.imageUrl, params, null);
        } else if (view instanceof EcoSpecialVideoView) {
            //视频处理
            EcoSpecialVideoView player = (EcoSpecialVideoView) view;
            // The cover image is sized to the player's current width and height, which are 0 if
            // the view has not been laid out yet.
            player.setUrl(bean.videoUrl);
            player.setVideoFirstImage(context, bean.imageUrl, player.getWidth(), player.getHeight());
            player.setNeedRightVolume(true);
            player.setNoWifiToastWithoutCheckUI(true);
            player.setPausePlayWhenOnPause(true);
        }
    }


}
