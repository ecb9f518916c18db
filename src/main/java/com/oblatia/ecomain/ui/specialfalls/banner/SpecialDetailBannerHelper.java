/*
 * Drives a product-detail banner that can mix one leading video with images. setBannerData builds
 * the bean list, then updateTypeLayout and setupBanner size and fill the MultiBanner. The
 * page-change listener keeps the video/image tabs, the n/m indicator and video playback in step
 * with the visible page. init must run first, because it looks up the tab and indicator views that
 * every later call writes to. bannerBeans and isVideoFirst are set by setBannerData and read on
 * every page change, and video views come from SpecialPlayerManager keyed by video URL plus shop
 * id.
 */
package com.oblatia.ecomain.ui.specialfalls.banner;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoViewManager;
import com.oblatia.ecobase.manager.SpecialPlayerManager;
import com.oblatia.ecobase.ui.EcoSpecialVideoView;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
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

/**
 * 对播放器、轮播器功能的封装
 */
public class SpecialDetailBannerHelper {

    /**
     * Tab ids passed to selectType; any other value leaves both tabs unchanged.
     */
    private static int TYPE_VIDEO = 1;

    private static int TYPE_IMAGE = 2;

    private View rootView;

    /**
     * 多类型轮播图
     */
    private MultiBanner banner;

    /**
     * 视频控件
     */
    private EcoSpecialVideoView videoView;

    private List<EcoDetailBannerBean> bannerBeans;

    /**
     * banner类型布局
     */
    private View typeContainer;

    /**
     * True when the first bean is a video; it shifts the indicator count down by one and turns on
     * tab switching on page change.
     */
    private boolean isVideoFirst = false;

    private View videoTypeLayout;

    private ImageView videoTypeIcon;

    private TextView videoTypeText;

    private TextView imageTypeText;

    /**
     * 展示图片索引
     */
    private TextView indicatorText;

    private int defaultBannerHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 498);


    /**
     * Looks views up from rootView, so rootView must be assigned before this runs.
     */
    private void initViews() {
        typeContainer = rootView.findViewById(R.id.ll_type_container);
        videoTypeLayout = rootView.findViewById(R.id.ll_type_video);
        videoTypeIcon = rootView.findViewById(R.id.iv_type_video);
        videoTypeText = rootView.findViewById(R.id.tv_type_video);
        imageTypeText = rootView.findViewById(R.id.tv_type_image);
        indicatorText = rootView.findViewById(R.id.tv_indicator);
        indicatorText.setBackgroundResource(R.drawable.bg_special_banner_num_indicator);
    }

    /**
     * The tabs are only visible when the video is page 0, so the video tab jumps there and the
     * image tab jumps to page 1, the first image.
     */
    private void onVideoTypeClick(View v) {
        selectType(TYPE_VIDEO);
        banner.setCurrentItem(0, true);
    }

    private void onImageTypeClick(View v) {
        selectType(TYPE_IMAGE);
        banner.setCurrentItem(1, true);
    }

    /**
     * Returns -1 after logging when the string is not a valid int, e.g. "12a" or null; "300" gives
     * 300.
     */
    private int parseIntSafely(String str) {
        int videoWidth = -1;
        try {
            videoWidth = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return videoWidth;
    }

    /**
     * Starts the banner at half the screen height and hidden; setupBanner later resizes it and
     * shows it once there is data.
     */
    private void initBannerLayout() {
        banner.getLayoutParams().height = ViewUtil.getDisplayMetrics2().heightPixels / 2;
        banner.requestLayout();
        ViewUtil.setVisible(banner, false);
    }

    private void bindListeners() {
        videoTypeLayout.setOnClickListener(view -> onVideoTypeClick(view));
        imageTypeText.setOnClickListener(view -> onImageTypeClick(view));
        // Only page selection matters here; the scroll callbacks are left empty.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onBannerPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sizes the banner as a square of display width minus 16dp, e.g. 1080px at density 3 gives
     * 1080-48=1032px per side, and passes that height to the loader. With more than one bean it
     * auto-scrolls every 5000 ms and loops only when the first item is not a video; a single bean
     * never loops. It returns without touching the banner when no first bean is found.
     */
    private void setupBanner(boolean isfirstVideo, List<EcoDetailBannerBean> beans) {
        int width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
        EcoDetailBannerBean bean = null;
        try {
            bean = beans.get(0);
            if (bean == null) {
                bean = beans.get(1);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);

        }
        if (bean == null) {
            return;
        }
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
        // 高度与宽度一致
        params.height = width;
        banner.requestLayout();
        if(beans.size()!=1){
            banner.setDelayTime(5000).setBannerStyle(0).setInfiniteScroll(!isfirstVideo).setLoader(new SpecialDetailMultiBannerLoader(params.height));
        }else{
            banner.setInfiniteScroll(false).setBannerStyle(0).setLoader(new SpecialDetailMultiBannerLoader(params.height));
        }
        banner.update(beans);
        ViewUtil.setVisible(banner, true);

        //如果banner的第一个item是视频，则记录该视频控件，并且设置延时播放，确保视频控件已经添加到视图里了
        List<View> viewList = banner.getBannerViews();
        if (viewList == null || viewList.size() == 0) {
            return;
        }
        // Only the first banner view can be the video, since setBannerData puts the video bean
        // first; it is kept in videoView for releaseVideo and getVideoView.
        View playerView = viewList.get(0);
        if (playerView instanceof EcoSpecialVideoView) {
            videoView = (EcoSpecialVideoView) playerView;
            EcoDetailBannerBean videoBean = beans.get(0);
            videoView.getSavedProgress();

            // Posted so it runs after the view is attached; off Wi-Fi it passes false to
            // VideoViewManager and clears the no-Wi-Fi toast flag, then mutes the player before
            // setting its play status.
            playerView.post(new Runnable() {
                @Override
                public void run() {
                    //设置不可播放视频
                    if (!NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext())) {
                        VideoViewManager.b().l(false);
                        ((EcoSpecialVideoView) playerView).showNoWifiToast = false;
                    }
                    ((EcoSpecialVideoView) playerView).setVideoSilence();
                    ((EcoSpecialVideoView) playerView).setPlayStatus(8);
                }
            });
        }
    }

    /**
     * Must run before any other public method, and in this order, because initViews fills the
     * fields that bindListeners attaches to.
     */
    public void init(View rootView, MultiBanner banner) {
        this.banner = banner;
        this.rootView = rootView;
        initViews();
        initBannerLayout();
        bindListeners();
    }

    /**
     * Does nothing until setupBanner has found a video as the first banner view.
     */
    public void releaseVideo() {
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Removes null entries in place through the iterator, which avoids the
     * ConcurrentModificationException that removing inside a for-each loop would throw.
     */
    private void removeNullBeans(List<EcoDetailBannerBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        for (ListIterator iterator = beans.listIterator(); iterator.hasNext(); ) {
            EcoDetailBannerBean bean = (EcoDetailBannerBean) iterator.next();
            if (bean == null) {
                iterator.remove();
            }
        }
    }

    /**
     * For a video-first list the tabs show only when at least one image follows the video, and the
     * indicator is hidden; otherwise the tabs are hidden and the indicator shows for two or more
     * images. The count starts at page 1.
     */
    private void updateTypeLayout(boolean isVideoType, List<EcoDetailBannerBean> beans) {
        if (isVideoType) {
            ViewUtil.setVisible(typeContainer, beans.size() > 1);
            ViewUtil.setVisible(indicatorText, false);
        } else {
            ViewUtil.setVisible(typeContainer, false);
            ViewUtil.setVisible(indicatorText, beans.size() > 1);
        }
        updateIndicatorText(isVideoType, 1, beans.size());
    }

    public void startAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Rebuilds the list from scratch: a type 1 video bean comes first when videoUrl is non-empty,
     * then one type 2 bean per image URL in order. An empty result hides and clears the banner;
     * otherwise isVideoFirst is set before the layout and banner are filled. The tabs are reset to
     * the video tab on every call.
     */
    public void setBannerData(String imagePreviewUrl, String videoUrl, List<String> imageUrls, String shopId) {
        selectType(TYPE_VIDEO);
        bannerBeans = new ArrayList<>();
        if (StringUtils.isNotEmpty(videoUrl)) {
            EcoDetailBannerBean videoBean = new EcoDetailBannerBean(1, imagePreviewUrl, videoUrl, -1, -1, shopId);
            bannerBeans.add(videoBean);
        }
        if (imageUrls != null && imageUrls.size() > 0) {
            for (String imageUrl :
                    imageUrls) {
                EcoDetailBannerBean imageBean = new EcoDetailBannerBean(2, imageUrl, null, 0, 0, "");
                bannerBeans.add(imageBean);
            }
        }

        removeNullBeans(bannerBeans);
        if (bannerBeans == null || bannerBeans.size() == 0) {
            isVideoFirst = false;
            ViewUtil.setVisible(banner, false);
            banner.update(new ArrayList<>());
        } else {
            isVideoFirst = bannerBeans.get(0).type == 1;

            updateTypeLayout(isVideoFirst, bannerBeans);
            setupBanner(isVideoFirst, bannerBeans);
        }
    }


    /**
     * Swaps the selected/unselected backgrounds and the white/black text colors between the two
     * tabs.
     */
    private void selectType(int type) {
        if (type == TYPE_VIDEO) {
            videoTypeLayout.setBackgroundResource(R.drawable.bg_detail_banner_click_type_select);
            videoTypeIcon.setImageResource(R.drawable.banner_video_select);
            videoTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.white_a));
            imageTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.black_a));
            imageTypeText.setBackgroundResource(R.drawable.bg_detail_banner_click_type_unselect);
        } else if (type == TYPE_IMAGE) {
            videoTypeLayout.setBackgroundResource(R.drawable.bg_detail_banner_click_type_unselect);
            videoTypeIcon.setImageResource(R.drawable.banner_video_unselect);
            videoTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.black_a));
            imageTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.white_a));
            imageTypeText.setBackgroundResource(R.drawable.bg_detail_banner_click_type_select);
        }
    }

    /**
     * Turns a 1-based page into the shown text; with a leading video both numbers drop by one, so
     * only images are counted. For beans [video, image, image] at position 2 the call gets 3 and 3
     * and shows 2/2.
     */
    private void updateIndicatorText(boolean isVideoFirst, int currentPosition, int size) {
        if (isVideoFirst) {
            currentPosition--;
            size--;
        }
        indicatorText.setText(currentPosition + "/" + size);
    }

    /**
     * Reads bannerBeans, so it relies on setBannerData having run before any page change.
     */
    private void onBannerPageChanged(int position) {

        updateIndicatorText(isVideoFirst, position + 1, bannerBeans.size());
        if (!isVideoFirst) {
            ViewUtil.setVisible(indicatorText, bannerBeans.size() > 1);
            return;
        }
        // Page 0 of a video-first list is the video. On Wi-Fi it replays a finished video or
        // otherwise plays it, using the same url plus shopId key the loader used to create the
        // view, then applies the manager's volume.
        if (position == 0) {
            selectType(TYPE_VIDEO);
            ViewUtil.setVisible(indicatorText, false);
            //非wifi下不需播放
            if(!NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext())){
               return;
            }
            String url = bannerBeans.get(0).videoUrl;
            String shopId = bannerBeans.get(0).shopId;
            if (!TextUtils.isEmpty(url)) {
                EcoSpecialVideoView player = SpecialPlayerManager.getInstance().getPlayer(url + shopId);
                if (player.isVideoCompleted()) {
                    player.replay(true);
                } else {
                    player.play();
                }
                SpecialPlayerManager.getInstance().applyVolume();
            }
        } else {
            //切换到图片时，暂停所有播放视频
            SpecialPlayerManager.getInstance().pauseAll();
            // Leaving the video pauses every managed player; the indicator is shown only with at
            // least two images, i.e. more than two beans.
            selectType(TYPE_IMAGE);
            ViewUtil.setVisible(indicatorText, bannerBeans.size() > 2);
        }

    }

    /**
     * Returns null until setupBanner stores a leading video view.
     */
    public EcoSpecialVideoView getVideoView(){
        return videoView;
    }
}
