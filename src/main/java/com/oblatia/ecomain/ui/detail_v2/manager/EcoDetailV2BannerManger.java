/*
 * Drives the banner area and a floating live-stream icon on the goods detail page. The constructor
 * finds the banner container, the MultiBanner and the icon view in the given root view and hands
 * the first two to a DetailV2BannerHelper, so the root must contain those ids. refreshBanner and
 * release both stop any current video through the helper. bindLiveIcon shows or hides the icon,
 * sizes and loads it and wires its click. trackLiveWindow reports exposures and clicks through
 * EcoGaManager, numbering exposures with the liveWindowCount field.
 */
package com.oblatia.ecomain.ui.detail_v2.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.ui.detail_v2.helper.DetailV2BannerHelper;
import com.oblatia.ecomain.view.multibanner.MultiBanner;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;

public class EcoDetailV2BannerManger {
    private EcoBaseFragment fragment;
    private View rootView;
    private View bannerContentView;
    private DetailV2BannerHelper bannerHelper;
    private LoaderImageView liveIconView;
    private String goodsId;


    public EcoDetailV2BannerManger(EcoBaseFragment fragment, View rootView, String goodsId) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.goodsId = goodsId;
        bannerContentView = rootView.findViewById(R.id.rl_goods_banner_content);
        // The field starts null in a fresh instance, so a helper is always created here before
        // init.
        if (bannerHelper == null) {
            bannerHelper = new DetailV2BannerHelper();
        }
        bannerHelper.init(bannerContentView, (MultiBanner) rootView.findViewById(R.id.banner_new_recommend));
        liveIconView = (LoaderImageView) rootView.findViewById(R.id.img_flow_view);
    }

    /**
     * Uses the fragment's activity when a fragment was given, otherwise the framework-wide
     * context.
     */
    private Context getContext() {
        if (fragment != null) return fragment.getActivity();
        return QuavolixFramework.getContext();
    }

    public void release() {
        if (bannerHelper != null) {
            bannerHelper.releaseVideo();
        }
    }

    public void refreshBanner(String videoUrl, String auto30SecondVideoUrl, List<String> images) {
        if (bannerHelper != null) {
            // The current video is released before the new video URLs and images are set, the same
            // step release performs.
            bannerHelper.releaseVideo();
            bannerHelper.setData(videoUrl, auto30SecondVideoUrl, images);
        }
    }


    /**
     * Exposure counter for the live icon; it starts at zero and is incremented before use, so it
     * grows by one per exposure for the life of this manager.
     */
    int liveWindowCount;

    /**
     * liveBean must not be null because its icon URL is read first; an empty URL or isPin true
     * hides the icon and skips tracking.
     */
    public void bindLiveIcon(final ShopDetailItemModel.LiveBean liveBean, boolean isPin) {
        if (StringUtils.isEmpty(liveBean.right_icon_pict_url) || isPin) {
            //如果pict地址为空，则不显示
            ViewUtil.setVisible(liveIconView, false);
        } else {
            ViewUtil.setVisible(liveIconView, true);
            trackLiveWindow(1, "");
            // The icon defaults to a square of 60dp in pixels, e.g. 180px at 3x density.
            int defaultSize = DeviceUtils.dpToPx(getContext(), 60.0F);
            int width = defaultSize;
            int height = defaultSize;
            int[] arr = UrlUtil.getImageSize(liveBean.right_icon_pict_url);
            // With a two-element size from the URL, the width becomes the larger of the parsed
            // width and the default, and the height copies it, keeping the icon square: a parsed
            // width of 120 stays 180x180 at 3x, 240 gives 240x240.
            if (arr != null && arr.length == 2) {
                width = Math.max(arr[0], width);
                height = width;
            }

            // The cast requires the icon view to sit inside a RelativeLayout; another parent type
            // throws ClassCastException.
            RelativeLayout.LayoutParams flowViewParams = (RelativeLayout.LayoutParams) liveIconView.getLayoutParams();
            flowViewParams.width = width;
            flowViewParams.height = height;
            liveIconView.setLayoutParams(flowViewParams);

            if (GifUtil.isGif(liveBean.right_icon_pict_url)) {
                // The tag holds the last GIF URL loaded into this view.
                Object gifTag = liveIconView.getTag(R.id.image_gif_tag);

                //同一个gif地址已加载过时不再重复加载
                if (gifTag != null && gifTag instanceof String) {
                    // An equal String tag means nothing is loaded and the view keeps its image; a
                    // different URL replaces the tag and then loads.
                    if (!gifTag.equals(liveBean.right_icon_pict_url)) {
                        liveIconView.setTag(R.id.image_gif_tag, liveBean.right_icon_pict_url);
                        EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), liveIconView, liveBean.right_icon_pict_url, ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
                    }
                } else {
                    liveIconView.setTag(R.id.image_gif_tag, liveBean.right_icon_pict_url);
                    EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), liveIconView, liveBean.right_icon_pict_url, ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
                }
            } else {
                // Non-GIF icons are loaded on every bind, without any tag check.
                EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), liveIconView, liveBean.right_icon_pict_url, ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
            }

            // A click reports event type 2 with the redirect URL and then opens that URL; each
            // visible bind replaces the previous listener.
            liveIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackLiveWindow(2, liveBean.live_redirect_url);
                    EcoUriHelper.handleUri(getContext(), liveBean.live_redirect_url);
                }
            });
        }
    }

    /**
     * num 1 records a fragment exposure of the icon view; any other value sends a live_window
     * event with redirectUrl through sendEventWithPending.
     */
    private void trackLiveWindow(int num, String redirectUrl) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", "直播icon");
        hashMap.put("goods_id", goodsId);
        if (num == 1) {
            hashMap.put("event", "live_window");
            // The pre-increment makes the first exposure live_window1, the second live_window2,
            // and so on.
            String event = "live_window" + ++liveWindowCount;
            EcoGaManager.getInstance().trackFragmentExposure(fragment, liveIconView, 1, event, hashMap);
        } else {
            EcoGaManager.getInstance().sendEventWithPending("live_window", hashMap, redirectUrl);
        }
    }
}
