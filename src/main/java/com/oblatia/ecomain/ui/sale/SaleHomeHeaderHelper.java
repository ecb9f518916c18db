/*
 * Binds the sale home header views from a SaleHomeMarketModel: a carousel banner with a background
 * image, a list of shop windows, and two guide pictures whose clicks open their redirect URLs.
 * Heights come from the width and height read out of each image URL, scaled to the screen width
 * cached in the constructor, with fixed dimensions used when none can be read. The shop window
 * adapter is kept across calls, so later binds stop its timers, swap its data and restart the
 * timers instead of rebuilding the list. Exposures and clicks on the search guide picture are
 * reported through NodeEvent and HomeGaUtils.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.FeedRootRecyclerView;
import com.oblatia.ecobase.widget.EcoBanner;
import com.oblatia.ecobase.widget.imageloader.BannerImageLoader;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleHomeMarketModel;
import com.oblatia.ecomain.presenter.SaleHomePresenter;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SaleHomeHeaderHelper {
    /**
     * Caps how many of the server's banner entries are considered at all; entries past this index
     * are dropped before empty URLs are filtered out, so fewer than this many slides may be shown.
     */
    private static final int MAX_BANNER_COUNT = 6;//最大轮播数量
    private Context context;
    private SaleHomePresenter presenter;
    private ShopWindowAdapter shopWindowAdapter;
    // 屏幕宽度
    private int screenWidth;
    /**
     * Fallback banner height in pixels, used when no banner view is given or the background is
     * bound with a zero height.
     */
    private int defaultBannerHeight;
    private EcoBaseFragment fragment;

    /**
     * Codes for each shop window item that has both a picture and a redirect URL; the same list is
     * cleared and refilled on each shop window bind.
     */
    private List<Integer> shopWindowIds;

    /**
     * Screen width and the default height are read once here, so later size changes are not picked
     * up.
     */
    public SaleHomeHeaderHelper(Context context, SaleHomePresenter presenter, EcoBaseFragment fragment) {
        this.context = context;
        this.presenter = presenter;
        screenWidth = DeviceUtils.getDisplayWidth(context);
        defaultBannerHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_160);
        this.fragment = fragment;
    }

    private void onGuidePictClick(SaleHomeMarketModel info, View view) {
        if (info.guide_pict != null) {
            EcoUriHelper.openUri(context, info.guide_pict.redirect_url);
        }
    }

    private void onSearchGuidePictClick(SaleHomeMarketModel info, View view) {
        if (info.search_guide_pict != null) {
            // Reports the click with its redirect URL and sends the rebate_guide action before
            // opening the link; the exposure sent from bindSearchGuidePict uses the same action
            // with operate 1, so operate tells the two apart.
            HomeGaUtils.trackExposureInternal(null, 18, 3, "homepage_module", null, info.search_guide_pict.redirect_url);
            NodeEvent.getInstance().addParam("operate", 2);
            NodeEvent.sendAction("rebate_guide");
            EcoUriHelper.openUri(context, info.search_guide_pict.redirect_url);
        }

    }

    private void collectShopWindowIds(List<ShopWindowModel> shopWindowModels) {
        if (shopWindowIds == null) {
            shopWindowIds = new ArrayList<>();
        } else {
            shopWindowIds.clear();
        }
        for (int i = 0; i < shopWindowModels.size(); i++) {
            List<ShopWindowActivityModel> models = shopWindowModels.get(i).sub_list;
            // Windows without sub items add no codes but still advance i, so the hundreds digit
            // stays tied to the window's position in the full list.
            if (models == null || models.size() == 0) {
                continue;
            }
            for (int j = 0; j < models.size(); j++) {
                if (!TextUtils.isEmpty(models.get(j).pict_url) && !TextUtils.isEmpty(models.get(j).redirect_url)) {
                    // Each code packs window position, window style and item position: the second
                    // item (j = 1) of the first window (i = 0) with style 2 gives 100 + 20 + 2 =
                    // 122.
                    shopWindowIds.add((i + 1) * 100 + shopWindowModels.get(i).style * 10 + j + 1);
                }
            }
        }

    }

    /**
     * 设置banner背景
     */
    private void setBannerBackground(final RelativeLayout relativeLayout, int height, SaleHomeMarketModel info) {
        // Without a layout or model nothing changes, and the layout keeps whatever background it
        // already has.
        if (relativeLayout == null || info == null) {
            return;
        }
        String imageUrl = null;
        if (info.banner != null) {
            imageUrl = info.banner.bg_pict_url;
        }
        // A missing banner or empty background URL falls back to the bundled bottom_bg drawable.
        if (TextUtils.isEmpty(imageUrl)) {
            relativeLayout.setBackgroundResource(R.drawable.bottom_bg);
            return;
        }
        // Zero is replaced by the default height so the prefetch always gets a non-zero target
        // size.
        if (height == 0) {
            height = defaultBannerHeight;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderColor = params.errorColor = com.oblatia.ecobase.R.color.black_f;
        params.backgroundColor = com.oblatia.ecobase.R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        params.width = screenWidth;
        params.height = height;

        // GIF URLs are prefetched with animation enabled.
        if (GifUtil.isGif(imageUrl)) {
            params.animated = true;
        }
        // The image is only prefetched and then set as the layout background once the bitmap
        // arrives; on failure or a null bitmap the layout keeps the background it had.
        ImageLoader.getInstance().prefetchImage(context, imageUrl, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onExtend(Object... objects) {

            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                if (bitmap != null) {
                    relativeLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }

            @Override
            public void onFail(String s, Object... objects) {

            }

            @Override
            public void onProgress(int i, int i1) {

            }
        });
    }

    /**
     * 根据banner宽高比调整高度
     *
     * @return 最终的高度
     */
    private int adjustBannerHeight(EcoBanner ecoBanner, SaleBannerDo sbd) {
        // Without a banner view the default height is reported and nothing is resized.
        if (ecoBanner == null) {
            return defaultBannerHeight;
        }
        // Precondition: the banner must sit in a RelativeLayout, since existing params are cast to
        // RelativeLayout.LayoutParams and any other type throws ClassCastException.
        ViewGroup.LayoutParams params = ecoBanner.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = null;
        if (params != null) {
            layoutParams = (RelativeLayout.LayoutParams) params;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // Height keeps the image's aspect ratio at full screen width: a 750 x 300 URL on a 1080 px
        // screen gives 1080 * 300 / 750 = 432 px. Results above 2000 px become a third of the
        // screen height, and a URL without readable dimensions gets a quarter of the screen
        // height.
        int[] wh = UrlUtil.getImageWidthHeight(sbd.pict_url);
        if (wh != null && wh.length == 2) {
            layoutParams.height = screenWidth * wh[1] / wh[0];
            if (layoutParams.height > 2000) {
                layoutParams.height = DeviceUtils.getScreenHeightPixels(context.getApplicationContext()) / 3;
            }
        } else {
            layoutParams.height = DeviceUtils.getScreenHeightPixels(context.getApplicationContext()) / 4;
        }
        // The height is both applied to the banner and returned, so the image loader and the
        // background prefetch use the same value.
        ecoBanner.setLayoutParams(layoutParams);
        return layoutParams.height;
    }

    /**
     * Does nothing when the banner or model is null; with no banner entries both the banner and
     * its background container are hidden.
     */
    public void bindBanner(EcoBanner ecoBanner, RelativeLayout relativeLayout, SaleHomeMarketModel info) {
        if (ecoBanner != null && info != null) {
            List<SaleBannerDo> list = null;
            if (info.banner != null) {
                list = info.banner.list;
            }
            if (list == null || list.size() == 0) {
                ViewUtil.setVisible(ecoBanner, false);
                if (relativeLayout != null) {
                    ViewUtil.setVisible(relativeLayout, false);
                }
                return;
            }
            ViewUtil.setVisible(relativeLayout, true);
            ViewUtil.setVisible(ecoBanner, true);
            // Only the first entry's URL decides the height shared by every slide's image loader
            // and by the background.
            int height = adjustBannerHeight(ecoBanner, list.get(0));
            List<String> images = new ArrayList<>();
            final List<SaleBannerDo> bannerList = new ArrayList<>();
            int size;
            // Example: 8 entries with the third URL empty give 5 slides, all taken from the first
            // 6 entries.
            if (list.size() > MAX_BANNER_COUNT) {
                size = MAX_BANNER_COUNT;
            } else {
                size = list.size();
            }
            for (int i = 0; i < size; i++) {
                String url = list.get(i).pict_url;
                if (!TextUtils.isEmpty(url)) {
                    images.add(url);
                    bannerList.add(list.get(i));
                }
            }
            // A single image gets its own banner style without the 5000 ms autoplay delay set for
            // several images; its indicator is also hidden below.
            if (images.size() == 1) {
                ecoBanner.setBannerStyle(0)
                        .setImageLoader(new BannerImageLoader(height));
            } else {
                ecoBanner.setDelayTime(5000)
                        .setBannerStyle(1)
                        .setIndicatorGravity(6)
                        .setImageLoader(new BannerImageLoader(height));
            }
            ecoBanner.update(images);
            // Click handling reads the banners kept alongside the filtered image list, so positions
            // match.
            ecoBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Positions index the filtered bannerList, so the reported position is 1-based
                    // among the shown slides, not within the server list. Tracking failures are
                    // logged and do not stop navigation.
                    SaleBannerDo sbd = bannerList.get(position);
                    if (sbd != null) {
                        try {
                            NodeEvent.getInstance().addParam("position", position + 1);
                            NodeEvent.sendAction("picture");
                        } catch (Exception e) {
                            LogUtils.logException("Exception", e);
                        }
                        // Navigation uses the application-wide context from QuavolixFramework
                        // rather than the helper's context.
                        EcoUriHelper.openUri(QuavolixFramework.getContext(), sbd.redirect_url);
                    }
                }

            });
            // The indicator is looked up inside the banner by id; if the layout has none, padding
            // and hiding are skipped.
            LinearLayout indicator = (LinearLayout) ecoBanner.findViewById(R.id.circleIndicator);
            if (indicator != null) {
                int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_6);
                indicator.setPadding(padding, padding, padding, padding);
                if (images.size() == 1) {
                    indicator.setVisibility(View.GONE);
                }
            }

            // The background is bound last, reusing the height computed for the banner.
            setBannerBackground(relativeLayout, height, info);
        }

    }

    /**
     * A null view is ignored, and a null or empty list hides the view through ViewUtil.hideGroup.
     */
    public void bindShopWindow(FeedRootRecyclerView recyclerView, LinkedList<ShopWindowModel> models) {
        if (recyclerView == null) {
            return;
        }
        if (models == null || models.size() == 0) {
            ViewUtil.hideGroup(recyclerView);
            return;
        }
        ViewUtil.setVisible(recyclerView, true);
        collectShopWindowIds(models);
        // The first bind creates the adapter, sets a vertical LinearLayoutManager and turns off
        // nested scrolling so the list scrolls with its parent; later binds reuse the same
        // adapter.
        if (shopWindowAdapter == null) {
            shopWindowAdapter = new ShopWindowAdapter(context, models, 1, Boolean.TRUE,fragment);
            shopWindowAdapter.setCountDownListener(new OnCountDownListener() {
                @Override
                public void updateTime(long arg0) {
                }

                // When a countdown in the adapter finishes, the presenter is asked to reload the
                // market data.
                @Override
                public void onFinish() {
                    if (presenter != null) {
                        presenter.reloadHomeMarket();
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(shopWindowAdapter);
        } else {
            // Timers are stopped before the data swap so countdowns from the old list do not keep
            // running against the new one.
            shopWindowAdapter.stopTimers();
            shopWindowAdapter.updateData(models);
        }

        // Timers restart 20 ms later through the view's message queue, not immediately; the field
        // read inside is set by either branch above.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                shopWindowAdapter.startTimers2();
            }
        }, 20);
    }

    /**
     * Null views or models are ignored, and an empty picture URL hides the view.
     */
    public void bindGuidePict(LoaderImageView guidePict, SaleHomeMarketModel info) {
        if (guidePict == null || info == null) {
            return;
        }
        String imageUrl = null;
        if (info.guide_pict != null) {
            imageUrl = info.guide_pict.pict_url;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            ViewUtil.setVisible(guidePict, false);
            return;
        }
        ViewUtil.setVisible(guidePict, true);
        LinearLayout.LayoutParams layoutParams = null;
        // Height follows the URL's aspect ratio at screen width, for example 1080 * 100 / 720 =
        // 150 px, and falls back to dp_value_35 without readable dimensions. The view must sit in
        // a LinearLayout for the cast to hold.
        int[] wh = UrlUtil.getImageWidthHeight(imageUrl);
        if (wh != null && wh.length == 2) {
            layoutParams = (LinearLayout.LayoutParams) guidePict.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = screenWidth * wh[1] / wh[0];
        } else {
            layoutParams = (LinearLayout.LayoutParams) guidePict.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_35);
        }
        guidePict.setLayoutParams(layoutParams);
        // Size and click listener are refreshed on every bind, even when the image itself is
        // unchanged.
        guidePict.setOnClickListener(v -> onGuidePictClick(info, v));
        int image_gif_tag = com.oblatia.ecobase.R.id.image_gif_tag;
        Object v = guidePict.getTag(image_gif_tag);
        // The last loaded URL is kept in a view tag, so rebinding the same URL skips the reload.
        if (v != null && v instanceof String && v.equals(imageUrl)) {
            return;
        }
        guidePict.setTag(image_gif_tag, imageUrl);
        EcoImageLoaderUtils.loadImageFitXYDefault(context, guidePict, imageUrl, screenWidth, layoutParams.height);
    }

    /**
     * Returns the height given to the picture, or 0 when the picture is hidden or an argument is
     * null.
     */
    public int bindSearchGuidePict(LoaderImageView searchGuidePict, SaleHomeMarketModel info) {
        if (searchGuidePict == null || info == null) {
            return 0;
        }
        String imageUrl = null;
        if (info.search_guide_pict != null) {
            imageUrl = info.search_guide_pict.pict_url;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            ViewUtil.setVisible(searchGuidePict, false);
            return 0;
        }
        ViewUtil.setVisible(searchGuidePict, true);
        RelativeLayout.LayoutParams layoutParams = null;
        int height = 0;
        int[] wh = UrlUtil.getImageWidthHeight(imageUrl);
        if (wh != null && wh.length == 2) {
            // Sizing matches bindGuidePict, but the view must sit in a RelativeLayout, and the
            // height is also kept for the return value.
            layoutParams = (RelativeLayout.LayoutParams) searchGuidePict.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            height = layoutParams.height = screenWidth * wh[1] / wh[0];
        } else {
            layoutParams = (RelativeLayout.LayoutParams) searchGuidePict.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            height = layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_35);
        }
        searchGuidePict.setLayoutParams(layoutParams);
        searchGuidePict.setOnClickListener(v -> onSearchGuidePictClick(info, v));
        // Exposure is reported with operate 1 on every bind, before the tag check, so rebinding an
        // unchanged URL still reports it.
        HomeGaUtils.trackHomeExposure(null, 18, 1);
        NodeEvent.getInstance().addParam("operate", 1);
        NodeEvent.sendAction("rebate_guide");
        int image_gif_tag = com.oblatia.ecobase.R.id.image_gif_tag;
        Object v = searchGuidePict.getTag(image_gif_tag);
        // A matching tag means this URL is already loaded; only the height is returned.
        if (v != null && v instanceof String && v.equals(imageUrl)) {
            return height;
        }
        searchGuidePict.setTag(image_gif_tag, imageUrl);
        EcoImageLoaderUtils.loadImageFitXYDefault(context, searchGuidePict, imageUrl, screenWidth, height);
        return height;
    }
}
