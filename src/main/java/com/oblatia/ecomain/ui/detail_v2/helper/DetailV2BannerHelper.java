/*
 * Drives the product-detail top banner by building a list of banner beans in setData and handing
 * them to the MultiBanner through a DetailV2MultiBannerLoader. The list holds an optional leading
 * video entry followed by image entries. The helper keeps the video/image toggle and the "n/m"
 * page indicator in step with the selected page. init must run before setData, because setData and
 * the page listener use the views and banner that init binds. When a video leads, selecting page 0
 * plays or replays it if isWifiConnected reports true, and leaving page 0 pauses it. The host
 * calls releaseVideo, resumeAutoPlay and pauseAutoPlay to tie the banner to its own lifecycle.
 */
package com.oblatia.ecomain.ui.detail_v2.helper;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoViewManager;
import com.oblatia.ecobase.ui.EcoPrepareView;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoShadowUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.detail_v2.helper.detailvideo.EcoGoodsDetailV2VideoView;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoDetailBannerBean;
import com.oblatia.ecomain.view.multibanner.MultiBanner;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DetailV2BannerHelper {

    /**
     * Picks which toggle updateTypeSelection highlights; the values match the bean type codes
     * setData uses, 1 for video and 2 for image.
     */
    private static int TYPE_VIDEO = 1;
    private static int TYPE_IMAGE = 2;

    private View rootView;
    private View containerLayout;
    private View videoTypeLayout;

    private ImageView videoTypeIcon;
    private TextView videoTypeText;
    private TextView imageTypeText;
    private TextView indicatorText;

    private MultiBanner multiBanner;
    /**
     * Rebuilt on every setData call; when a video exists it sits at index 0, so banner positions
     * run one ahead of image numbering.
     */
    private List<EcoDetailBannerBean> bannerBeans;
    private EcoGoodsDetailV2VideoView videoView;
    private DetailV2MultiBannerLoader bannerLoader;
    /**
     * True only when the first bean has type 1; it decides indicator numbering and whether page 0
     * drives video playback.
     */
    private boolean hasVideo = false;
    private int bannerHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 498.0F);

    /**
     * Order matters: bindViews must find the toggle views before bindListeners attaches clicks to
     * them, and the banner stays hidden until setData supplies content.
     */
    public void init(View rootView, MultiBanner multiBanner) {
        this.multiBanner = multiBanner;
        this.rootView = rootView;
        bindViews();
        initBannerLayout();
        bindListeners();
    }

    private void bindViews() {
        containerLayout = rootView.findViewById(R.id.ll_type_container);
        videoTypeLayout = rootView.findViewById(R.id.ll_type_video);
        videoTypeIcon = rootView.findViewById(R.id.iv_type_video);
        videoTypeText = rootView.findViewById(R.id.tv_type_video);
        imageTypeText = rootView.findViewById(R.id.tv_type_image);
        indicatorText = rootView.findViewById(R.id.tv_indicator);
        // The indicator is always drawn at 36% opacity.
        indicatorText.setAlpha(0.36f);
    }

    private void initBannerLayout() {
        // Makes the banner square to the screen width before any data arrives; setupBanner later
        // applies its own width-based height.
        multiBanner.getLayoutParams().height = ViewUtil.getDisplayMetrics2().widthPixels;
        multiBanner.requestLayout();
        ViewUtil.setVisible(multiBanner, false);
    }

    private void bindListeners() {
        videoTypeLayout.setOnClickListener(view -> onVideoTypeClick(view));
        imageTypeText.setOnClickListener(view -> onImageTypeClick(view));

        multiBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onBannerPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Highlights the video toggle and scrolls to page 0, which holds the video when hasVideo is
     * true; onBannerPageSelected then repeats the highlight and handles playback.
     */
    private void onVideoTypeClick(View view) {
        updateTypeSelection(TYPE_VIDEO);
        multiBanner.setCurrentItem(0, true);
    }

    /**
     * Page 1 is the first image when a video leads the list; the toggle container is hidden when
     * there is no video.
     */
    private void onImageTypeClick(View view) {
        updateTypeSelection(TYPE_IMAGE);
        multiBanner.setCurrentItem(1, true);
    }

    /**
     * Reads bannerBeans.size(), so setData must have run first. Example: a video plus 3 images
     * gives size 4, and selecting position 2 calls updateIndicatorText(true, 3, 4), which shows
     * "2/3".
     */
    private void onBannerPageSelected(int position) {
        updateIndicatorText(hasVideo, position + 1, bannerBeans.size());
        if (!hasVideo) {
            // Without a video, the indicator is shown only when there is more than one image.
            ViewUtil.setVisible(indicatorText, bannerBeans.size() > 1);
            return;
        }

        if (position == 0) {
            updateTypeSelection(TYPE_VIDEO);
            ViewUtil.setVisible(indicatorText, false);
            // Playback starts on its own only when isWifiConnected reports true; otherwise nothing
            // is started here.
            boolean isNetworkOk = NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext());
            if (isNetworkOk) {
                EcoPrepareView ecoPrepareView = videoView.getOperateLayout();
                // A video whose prepare view reports completion goes through replay(true), while
                // any other state calls play().
                if (ecoPrepareView != null && ecoPrepareView.isVideoCompleted) {
                    videoView.replay(true);
                } else {
                    videoView.play();
                }
            }
        } else {
            updateTypeSelection(TYPE_IMAGE);
            // With a video, the indicator needs more than two beans, that is at least two images;
            // a video plus one image gives size 2 and keeps it hidden.
            ViewUtil.setVisible(indicatorText, bannerBeans.size() > 2);
            // Leaving the video page pauses playback that is running; the null check covers the
            // case where setupBanner found no video view.
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Frees the player captured in setupBanner; does nothing when no video view was captured.
     */
    public void releaseVideo() {
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * The null check lets this run before init without failing; pauseAutoPlay below does the same.
     */
    public void resumeAutoPlay() {
        if (multiBanner != null) {
            multiBanner.startAutoPlay();
        }
    }

    public void pauseAutoPlay() {
        if (multiBanner != null) {
            multiBanner.stopAutoPlay();
        }
    }

    /**
     * Starts from a new list on every call. The video bean is added only when the stored
     * "detail_video_support" flag is on (default true) and videoUrl is not empty, with
     * shopImgIndexUrl as its cover. Each image URL becomes a type 2 bean in the given order.
     */
    public void setData(String shopImgIndexUrl, String videoUrl, List<String> bannerImageUrls) {
        bannerBeans = new ArrayList<>();
        EcoSPHepler shareInstance = EcoSPHepler.getShareInstance();
        boolean isOpenVideo = shareInstance.getBoolean2("detail_video_support", true);
        if (isOpenVideo && StringUtils.isNotEmpty(videoUrl)) {
            bannerBeans.add(new EcoDetailBannerBean(1, shopImgIndexUrl, videoUrl, -1, -1));
        }

        if (bannerImageUrls != null && bannerImageUrls.size() > 0) {
            for (String imageUrl : bannerImageUrls) {
                bannerBeans.add(new EcoDetailBannerBean(2, imageUrl, null, 0, 0));
            }
        }

        removeNullBeans(bannerBeans);
        // With no video and no images, hasVideo is reset and the banner is hidden and emptied, so
        // no pages from an earlier product remain.
        if (bannerBeans == null || bannerBeans.size() == 0) {
            hasVideo = false;
            ViewUtil.setVisible(multiBanner, false);
            multiBanner.update(new ArrayList<>());
            return;
        }

        // Checking only the first bean works because setData always adds the video, if any, before
        // the images.
        hasVideo = bannerBeans.get(0).type == 1;
        updateTypeVisibility(hasVideo, bannerBeans);
        setupBanner(hasVideo, bannerBeans);
    }

    /**
     * Removes nulls in place through the iterator; calling list.remove inside a for-each loop
     * would throw ConcurrentModificationException.
     */
    private void removeNullBeans(List<EcoDetailBannerBean> bannerBeans) {
        if (bannerBeans == null || bannerBeans.size() == 0) return;
        ListIterator iterator = bannerBeans.listIterator();
        while (iterator.hasNext()) {
            EcoDetailBannerBean bean = (EcoDetailBannerBean) iterator.next();
            if (bean == null) {
                iterator.remove();
            }
        }
    }

    /**
     * With a video, the toggle shows only when at least one image sits beside it, and the
     * indicator starts hidden because page 0 is the video. Without a video, the toggle is hidden
     * and the indicator shows for more than one image.
     */
    private void updateTypeVisibility(boolean hasVideo, List<EcoDetailBannerBean> bannerBeans) {
        if (hasVideo) {
            ViewUtil.setVisible(containerLayout, bannerBeans.size() > 1);
            ViewUtil.setVisible(indicatorText, false);
        } else {
            ViewUtil.setVisible(containerLayout, false);
            ViewUtil.setVisible(indicatorText, bannerBeans.size() > 1);
        }

        // Sets the text for the first page; with a video and 4 beans this gives "0/3".
        updateIndicatorText(hasVideo, 1, bannerBeans.size());
    }

    /**
     * Sizes the banner, creates the loader once, sets auto-scroll, pushes the beans, then captures
     * the first banner view if it is a video view.
     */
    private void setupBanner(boolean hasVideo, List<EcoDetailBannerBean> bannerBeans) {
        EcoDetailBannerBean detailBean = null;
        try {
            detailBean = bannerBeans.get(0);
            // Falls back to index 1 when the first bean is null; any exception is only logged, and
            // the method returns if no bean was found.
            if (detailBean == null) {
                detailBean = bannerBeans.get(1);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        if (detailBean == null) return;

        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) multiBanner.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Height equals the display width, making the banner square, and is halved when the
            // common stub's expand check returns true.
            layoutParams.height = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
            if (EcoShadowUtil.getEcoCommonStub().isHuaweiMateXExpand()) {
                layoutParams.height = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) / 2;
            }
            multiBanner.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loader is created once and reused by later setData calls; its constructor argument
        // becomes the loader's height.
        if (bannerLoader == null) {
            int width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
            if (EcoShadowUtil.getEcoCommonStub().isHuaweiMateXExpand()) {
                width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) / 2;
            }
            bannerLoader = new DetailV2MultiBannerLoader(width);
        }
        // With several pages, auto-play waits 5000 ms and infinite scroll is on only when no video
        // leads; a single page gets no infinite scroll and no delay.
        if (bannerBeans.size() != 1) {
            multiBanner.setDelayTime(5000)
                    .setBannerStyle(0)
                    .setInfiniteScroll(!hasVideo)
                    .setLoader(bannerLoader);
        } else {
            multiBanner.setInfiniteScroll(false)
                    .setBannerStyle(0)
                    .setLoader(bannerLoader);
        }
        multiBanner.update(bannerBeans);
        ViewUtil.setVisible(multiBanner, true);
        LogUtils.logDebug("BANNER", "getWidth--->" + multiBanner.getWidth() + "---height--" + multiBanner.getHeight());
        // The banner views are read right after update; the first one is a video view when a type
        // 1 bean leads the list.
        List<View> views = multiBanner.getBannerViews();
        if (views == null || views.size() == 0) return;
        View firstView = views.get(0);
        if (firstView instanceof EcoGoodsDetailV2VideoView) {
            EcoGoodsDetailV2VideoView videoView = (EcoGoodsDetailV2VideoView) firstView;
            this.videoView = videoView;
            boolean isNetworkOk = NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext());
            if (isNetworkOk) {
                // Posting defers the call to the view's message queue, so it runs after the
                // current layout pass. With isWifiConnected true, the video plays muted through
                // setVideoSilence.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.play();
                        videoView.setVideoSilence();
                    }
                });
            } else {
                // With isWifiConnected false, showNoWifiToast is cleared before play and the
                // volume is then set through setVideoVolume.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoViewManager.b().l(false);
                        videoView.showNoWifiToast = false;
                        videoView.play();
                        videoView.setVideoVolume();
                    }
                });
            }

        }
    }

    /**
     * Returns the parsed value, or -1 when parsing throws, including for null input.
     */
    private int parseIntSafely(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return -1;
    }

    /**
     * Swaps the selected and unselected backgrounds and the white and black text between the two
     * toggles; any other index leaves both unchanged.
     */
    private void updateTypeSelection(int index) {
        if (index == TYPE_VIDEO) {
            videoTypeLayout.setBackgroundResource(R.drawable.bg_detail_banner_click_type_select);
            videoTypeIcon.setImageResource(R.drawable.banner_video_select);
            videoTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.white_a));

            imageTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.black_a));
            imageTypeText.setBackgroundResource(R.drawable.bg_detail_banner_click_type_unselect);
        } else if (index == TYPE_IMAGE) {
            videoTypeLayout.setBackgroundResource(R.drawable.bg_detail_banner_click_type_unselect);
            videoTypeIcon.setImageResource(R.drawable.banner_video_unselect);
            videoTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.black_a));

            imageTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.white_a));
            imageTypeText.setBackgroundResource(R.drawable.bg_detail_banner_click_type_select);
        }
    }

    /**
     * With a video, the video page is removed from both numbers. Example: 4 beans at position 1
     * (currentIndex 2) show "1/3".
     */
    private void updateIndicatorText(boolean hasVideo, int currentIndex, int totalCount) {
        if (hasVideo) {
            indicatorText.setText((currentIndex - 1) + "/" + (totalCount - 1));
        } else {
            indicatorText.setText(currentIndex + "/" + totalCount);
        }
    }
}
