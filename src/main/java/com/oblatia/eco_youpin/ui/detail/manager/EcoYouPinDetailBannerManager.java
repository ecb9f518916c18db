/*
 * Drives the top media banner of a detail page. bindData turns an optional video and a list of
 * image URLs into banner beans, with the video first, and then setupBanner sizes the banner,
 * chooses its scroll mode and finds the video view. Page changes update the position indicator,
 * switch between the voice icon and the indicator, and autoplay or pause the video when page 0 is
 * entered or left. Progress callbacks from the video manager are cached and sent as a play event
 * when recording starts or stops. Tapping a page opens an image preview over the stored image
 * URLs, and the public start, stop and pause methods let the host control playback.
 */
package com.oblatia.eco_youpin.ui.detail.manager;

import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.android.react.uimanager.AMYRNVideoLayout;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailsVideoModel;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.listener.OnVideoRecordListener;
import com.oblatia.eco_youpin_base.utils.EcoYouPinVideoManager;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoDetailBannerBean;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoDetailMultiBannerLoader;
import com.oblatia.ecomain.view.multibanner.MultiBanner;
import com.oblatia.ecobase.ui.EcoPreviewImageActivity;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EcoYouPinDetailBannerManager {
    /**
     * These are compared with a bean's type; bindData builds its beans with the literals 1 and 2,
     * which match these values.
     */
    private static int VIDEO_TYPE = 1;
    private static int IMAGE_TYPE = 2;
    /**
     * True only when the first bean is a video. It drives the indicator arithmetic, the preview
     * offset and all of the page-0 video handling.
     */
    private boolean hasVideo = false;

    private AMYRNVideoLayout videoLayout;
    /**
     * Toggled by the voice icon and forced to true whenever setupBanner finds a video view.
     */
    private boolean muted;
    private EcoYouPinVideoManager videoManager;
    private EcoYouPinBaseFragment fragment;
    private View rootView;
    private ImageView voiceIcon;
    private int designWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 375.0F);
    private TextView indicatorText;
    private MultiBanner banner;
    private List<EcoDetailBannerBean> bannerBeans;
    /**
     * The last values from onRecordProgress, which reportVideoPlay sends.
     */
    private long currentPosition;
    private long totalDuration;
    private ArrayList<String> imageUrls;
    private EcoDetailMultiBannerLoader bannerLoader;
    /**
     * Records whether the player was already paused when the user left the video page, and blocks
     * autoplay when the user returns.
     */
    private boolean videoPaused = false;
    /**
     * The previously selected page, used to tell when the user has just left page 0.
     */
    private int lastPosition = 0;
    /**
     * The first page-selected callback only clears this flag. Each later one sends the main-image
     * event.
     */
    boolean firstPage = true;

    public EcoYouPinDetailBannerManager(View root, EcoYouPinBaseFragment fragment) {
        this.fragment = fragment;
        this.rootView = root;
        banner = (MultiBanner) this.rootView.findViewById(R.id.banner_yp);
        indicatorText = (TextView) this.rootView.findViewById(R.id.tv_indecator);
        voiceIcon = (ImageView) this.rootView.findViewById(R.id.img_voice);
        if (videoManager == null) {
            videoManager = new EcoYouPinVideoManager();
        }
        imageUrls = new ArrayList<>();
        bindListeners();
    }

    private void bindListeners() {
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handlePageSelected(position);
                if (!firstPage) {
                    fragment.getEcoLinkRecordManager().sendEvent("mainimage");
                } else {
                    firstPage = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tapped position counts the video page, and openPreview adjusts it.
        banner.setOnBannerListener(position -> {
            openPreview(position);
        });
        voiceIcon.setOnClickListener(v -> {
            toggleVoice(v);
        });
        videoManager.setRecordListener(new OnVideoRecordListener() {
            @Override
            public void onRecordStart() {
                // Both start and stop report the progress cached from the last onRecordProgress
                // call, not a fresh reading.
                LogUtils.i("OnVideoRecordListener", "current->" + currentPosition + "-total-" + totalDuration + "--onVideoComplete");
                reportVideoPlay();
            }

            @Override
            public void onRecordStop() {
                LogUtils.i("OnVideoRecordListener", "current->" + currentPosition + "-total-" + totalDuration + "--onVideoPause");
                reportVideoPlay();
            }

            @Override
            public void onRecordProgress(long mCurrentPosition, long mTotalDuration) {
                currentPosition = mCurrentPosition;
                totalDuration = mTotalDuration;
                LogUtils.i("OnVideoRecordListener", "current->" + mCurrentPosition + "-total-" + mTotalDuration);
            }
        });
    }

    private void handlePageSelected(int position) {
        int previousPosition = lastPosition;
        lastPosition = position;
        // This relies on bannerBeans having been filled by bindData before the banner can raise
        // page events.
        updateIndicatorText(hasVideo, position, bannerBeans.size());
        if (!hasVideo) return;

        // With a video, page 0 is the video page
        if (position == 0) {
            // Returning to the video page autoplays only on Wi-Fi, only if playback has not
            // finished, and only if the user had not left it paused.
            boolean completed = videoManager.getLayout().getQuavolixVideoView().getQuavolixPlayer().isCompleted();
            if (NetWorkStatusUtils.isWifi(QuavolixFramework.getContext()) && !completed && !videoPaused) {
                videoManager.setAutoplay(videoManager.getLayout(), true);
            }
            ViewUtil.setVisible(voiceIcon, true);
            ViewUtil.setVisible(indicatorText, false);
        } else {
            ViewUtil.setVisible(voiceIcon, false);
            ViewUtil.setVisible(indicatorText, true);
            // If the player was already paused when leaving, videoPaused is set so the return does
            // not resume it. If it was playing, it is paused here and may resume on return.
            // Moving between image pages keeps the state recorded when the video page was left.
            if (previousPosition != 0) return;
            boolean paused = videoManager.getLayout().getQuavolixVideoView().getQuavolixPlayer().isPaused();
            if (paused) {
                videoPaused = true;
            } else {
                videoPaused = false;
                videoManager.pauseIfPlaying();
            }

        }
    }

    /**
     * Removes nulls through the iterator so the list can be edited while it is traversed. A null
     * or empty list is left as it is.
     */
    private void removeNullBeans(List<EcoDetailBannerBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        ListIterator<EcoDetailBannerBean> iterator = list.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Shows page 0 before any swipe. For example, a video and three images give a hidden "0/3"
     * with the voice icon shown, and three images alone give "1/3".
     */
    private void updateIndicator(boolean hasVideo, List<EcoDetailBannerBean> list) {
        updateIndicatorText(hasVideo, 0, list.size());
        if (hasVideo) {
            ViewUtil.setVisible(indicatorText, false);
            ViewUtil.setVisible(voiceIcon, true);
        } else {
            ViewUtil.setVisible(indicatorText, true);
            ViewUtil.setVisible(voiceIcon, false);
        }
    }

    private void openPreview(int position) {
        PreviewUiConfig config = PreviewUiConfig.fromPaths(imageUrls);
        // With a video first, the banner position is one ahead of imageUrls. For example, tapping
        // position 2 opens image index 1.
        config.startPosition = hasVideo ? position - 1 : position;
        config.showIndicator = true;
        config.showSaveButton = true;
        config.showDelete = true;
        EcoPreviewImageActivity.enterActivity(fragment.getActivity(), config);
    }

    /**
     * The flag flips even when there is no video view, but the player and the icon change only
     * when videoLayout is set.
     */
    private void toggleVoice(View view) {
        muted = !muted;
        if (videoLayout != null) {
            videoManager.setMute(videoLayout, muted);
            voiceIcon.setImageResource(muted ? R.drawable.youpin_all_icon_silent : R.drawable.youpin_all_icon_voice);
        }
    }
    /**
     * Uses the first non-null bean among the first two. An empty list makes get throw, and the
     * exception is caught, so bean stays null and the method returns.
     */
    private void setupBanner(boolean hasVideo, List<EcoDetailBannerBean> list) {
        DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
        EcoDetailBannerBean bean = null;
        try {
            bean = list.get(0);
            if (bean == null) {
                bean = list.get(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) return;

        ViewGroup.MarginLayoutParams params = null;
        try {
            // The banner is given full width and a height equal to the display width. Any
            // exception from the cast or the layout is only printed.
            params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
            banner.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bannerLoader == null) {
            // The loader is built once with the height from the first setup and then reused by
            // later bindData calls.
            bannerLoader = new EcoDetailMultiBannerLoader(params.height, videoManager);
        }


        // With several pages, autoplay waits 5000 ms and infinite scroll is on only when there is
        // no video. A single page never scrolls infinitely and gets no delay setting.
        if (list.size() != 1) {
            banner.setDelayTime(5000)
                    .setBannerStyle(0)
                    .setInfiniteScroll(!hasVideo)
                    .setLoader(bannerLoader);
        } else {
            banner.setInfiniteScroll(false)
                    .setBannerStyle(0)
                    .setLoader(bannerLoader);
        }
        banner.update(list);
        ViewUtil.setVisible(banner, true);
        List<View> bannerViews = banner.getBannerViews();
        if (bannerViews == null || bannerViews.size() == 0) return;
        // Only the first view is checked, since bindData can place the video bean only at index 0.
        View view = bannerViews.get(0);
        if (view instanceof AMYRNVideoLayout) {
            videoLayout = (AMYRNVideoLayout) view;
            // Autoplay starts only on Wi-Fi. The video always begins muted with the silent icon,
            // so the first tap unmutes it.
            if (NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
                videoManager.setAutoplay(videoLayout, true);
            }
            videoManager.setMute(videoLayout, true);
            muted = true;
            voiceIcon.setImageResource(R.drawable.youpin_all_icon_silent);
        }
    }


    // With a video first, the indicator counts only the image pages
    private void updateIndicatorText(boolean hasVideo, int position, int size) {
        if (hasVideo) {
            // For example, a video and three images give size 4, so position 2 shows "2/3". Three
            // images alone at position 0 show "1/3".
            indicatorText.setText(String.format("%d/%d", position, size - 1));
        } else {
            indicatorText.setText(String.format("%d/%d", position + 1, size));
        }
    }

    public AMYRNVideoLayout getVideoLayout() {
        return videoLayout;
    }

    public void pauseVideo() {
        if (videoManager != null) {
            // Delegates to the video manager's release2 whenever a manager exists.
            videoManager.release2();
        }
    }

    public void startBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * The source is fixed at "1", and both durations are the longs cached by the last progress
     * callback.
     */
    private void reportVideoPlay() {
        Map<String, Object> map = new HashMap<>();
        map.put("video_source", "1");
        map.put("video_duration", totalDuration);
        map.put("play_duration", currentPosition);
        fragment.getEcoLinkRecordManager().sendEventWithParams("video_play", map);
    }

    /**
     * Copies the URLs into its own list for the preview. A video bean is added only when the video
     * URL is non-empty, and it uses the cover URL as its image. The images follow in their given
     * order.
     */
    public void bindData(DetailsVideoModel detailsVideoModel, List<String> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        if (bannerBeans == null) {
            bannerBeans = new ArrayList<>();
        } else {
            bannerBeans.clear();
        }
        if (detailsVideoModel != null && !StringUtils.isEmpty(detailsVideoModel.getVideo_url())) {
            EcoDetailBannerBean videoBean = new EcoDetailBannerBean(1, detailsVideoModel.getCover_url(), detailsVideoModel.getVideo_url(), -1, -1);
            bannerBeans.add(videoBean);
        }
        if (imageUrls != null && imageUrls.size() > 0) {
            for (String url : imageUrls) {
                EcoDetailBannerBean imageBean = new EcoDetailBannerBean(2, url, null, 0, 0);
                bannerBeans.add(imageBean);
            }
        }

        removeNullBeans(bannerBeans);
        // With no pages left, the banner is hidden, updated with an empty list, and treated as
        // having no video.
        if (bannerBeans == null || bannerBeans.size() == 0) {
            hasVideo = false;
            ViewUtil.setVisible(banner, false);
            banner.update(new ArrayList<>());
            return;
        }
        // Decides the video mode from the first bean's type before the indicator and the banner
        // are set up.
        hasVideo = bannerBeans.get(0).type == VIDEO_TYPE;
        // The rebuilt banner shows its first page.
        lastPosition = 0;
        updateIndicator(hasVideo, bannerBeans);
        setupBanner(hasVideo, bannerBeans);
    }
}
