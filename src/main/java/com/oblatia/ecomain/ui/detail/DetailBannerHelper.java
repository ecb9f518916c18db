/*
 * Drives a detail-page banner that may show one video followed by images. Call init first: it
 * binds the switch and indicator views from hostView, gives the banner a provisional half-screen
 * height while hidden, and attaches click and page listeners. bindData then builds the bean list,
 * picks either the video/image switch or the "n/total" indicator, and sizes and fills the banner.
 * After that, page changes keep the switch, indicator and playback in step, reading the hasVideo
 * and bannerList that bindData left behind. releaseVideo and the auto-play methods serve the
 * host's lifecycle.
 */
package com.oblatia.ecomain.ui.detail;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoViewManager;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.ui.EcoAliVideoView;
import com.oblatia.ecobase.ui.EcoPrepareView;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoDetailBannerBean;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoDetailMultiBannerLoader;
import com.oblatia.ecomain.view.multibanner.MultiBanner;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DetailBannerHelper {
	/**
	 * 视频 类型
	 */
	private static int videoType = 1;
	/**
	 * 图片 类型
	 */
	private static int imageType = 2;
	private MultiBanner banner;
	private View hostView;
	/**
	 * 视频图片 切换 父容器
	 */
	private View typeContainer;
	/**
	 * 点击切换 视频
	 */
	private View videoTypeView;
	private ImageView videoTypeIcon;
	private TextView videoTypeText;
	/**
	 * 点击切换 图片
	 */
	private TextView imageTypeText;
	private TextView indicator;
	private List<EcoDetailBannerBean> bannerList;
	private EcoAliVideoView videoView;
	/**
	 * Upper limit on the aspect-derived banner height.
	 */
	private int maxBannerHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 498);
	/**
	 * True when the first bean is the video; shifts indicator numbering and enables the switch.
	 */
	private boolean hasVideo = false;
	/**
	 * Passed to the image loader in showBanner, so it must be set before bindData.
	 */
	private boolean v3Fragment;

	private void removeNullBeans(List<EcoDetailBannerBean> list) {
		if (list == null || list.size() == 0)
			return;
		// Removing through the iterator avoids a ConcurrentModificationException during the scan.
		ListIterator<EcoDetailBannerBean> li = list.listIterator();
		while (li.hasNext()) {
			if (null == li.next()) {
				li.remove();
			}
		}
	}

	/**
	 * With video, the switch appears only when at least one image follows it. Without video, the
	 * indicator appears for two or more images.
	 */
	private void showTypeSwitch(boolean hasVideo, List<EcoDetailBannerBean> beans) {
		if (hasVideo) {//有视频
			ViewUtil.setVisible(typeContainer, beans.size() > 1);
			ViewUtil.setVisible(indicator, false);
		} else {//无视频
			ViewUtil.setVisible(typeContainer, false);
			ViewUtil.setVisible(indicator, beans.size() > 1);
		}
		// Initial text for the first page: video plus 3 images gives updateIndicator(true, 1, 4),
		// shown as "0/3"; 3 images alone give "1/3".
		updateIndicator(hasVideo, 1, beans.size());
	}

	private void showBanner(boolean hasVideo, final List<EcoDetailBannerBean> bannerList) {
		// Default height equals the screen width, a square banner.
		int height = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
		EcoDetailBannerBean bean = null;
		// Takes the first bean, or the second if the first is null; an exception such as an empty
		// list leaves bean null and the method returns.
		try {
			bean = bannerList.get(0);
			if (bean == null) {
				bean = bannerList.get(1);
			}
		} catch (Exception e) {
			LogUtils.d("Exception", e);
		}
		if (bean == null) {
			return;
		}
		// The image size is read from the URL. Height = screen width × size[1] / size[0]: 1080
		// wide with 800×1000 gives 1350, then capped at maxBannerHeight.
		int[] size = UrlUtil.parseImageSize(bean.imageUrl);
		if (size != null && size.length == 2 && size[0] > 0 && size[1] > 0) {
			int h = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) * size[1] / size[0];
			h = Math.min(maxBannerHeight, h);
			if (h > 0) {
				height = h;
			}
		}
		ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = height;
		banner.requestLayout();
		EcoDetailMultiBannerLoader imageLoader = new EcoDetailMultiBannerLoader(layoutParams.height);
		imageLoader.setV3Fragment(v3Fragment);
		// Several items autoplay every 5000 ms and loop only without a video; a single item never
		// loops.
		if (bannerList.size() != 1) {
			banner.setDelayTime(5000)
					.setBannerStyle(0)
					.setInfiniteScroll(!hasVideo)
					.setLoader(imageLoader);
		} else {
			banner.setInfiniteScroll(false).setBannerStyle(0)
					.setLoader(imageLoader);
		}
		banner.update(bannerList);
		ViewUtil.setVisible(banner, true);
		// After update the first page view, if it is a video, is kept in videoView and started in
		// a posted runnable. On Wi-Fi it plays muted; otherwise it plays with sound and the
		// no-Wi-Fi toast suppressed.
		final List<View> viewList = banner.getBannerViews();
		if (viewList == null || viewList.size() == 0)
			return;
		View v = viewList.get(0);
		if (v instanceof EcoAliVideoView) {
			final EcoAliVideoView video = (EcoAliVideoView) v;
			videoView = video;
			if (NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {// 是否是wifi兼容之前逻辑
				videoView.post(new Runnable() {
					@Override
					public void run() {
						video.play();
						video.setVideoSilence();
					}
				});
			} else {
				videoView.post(new Runnable() {
					@Override
					public void run() {
						VideoViewManager.b().l(false);//不执行preloadVideo逻辑
						video.showNoWifiToast = false;
						video.play();
						video.setVideoVolume();
					}
				});
			}
		}
	}

	/**
	 * Builds a fresh list: a type-1 video bean first, only if the "detail_video_support"
	 * preference (default true) is on and videoUrl is non-empty, then one type-2 bean per image
	 * URL. An empty result hides and clears the banner.
	 */
	public void bindData(String coverUrl, String videoUrl, List<String> imageUrls) {
		bannerList = new ArrayList<>();
		EcoSPHepler spHelper = EcoSPHepler.getShareInstance();
		boolean videoSupport = spHelper.getBoolean2("detail_video_support", true);
		if (videoSupport && StringUtils.isNotEmpty(videoUrl)) {
			bannerList.add(new EcoDetailBannerBean(1, coverUrl, videoUrl, -1, -1));//添加视频
		}
		if (imageUrls != null && imageUrls.size() > 0) {
			for (String url : imageUrls) {
				bannerList.add(new EcoDetailBannerBean(2, url, null, 0, 0));
			}
		}
		removeNullBeans(bannerList);
		if (bannerList == null || bannerList.size() == 0) {
			hasVideo = false;
			ViewUtil.setVisible(banner, false);
			banner.update(new ArrayList<EcoDetailBannerBean>());
			return;
		}
		// Any video is always at index 0, so the first bean's type decides hasVideo.
		int type = bannerList.get(0).type;
		hasVideo = type == 1;
		showTypeSwitch(hasVideo, bannerList);//视频图片切换
		showBanner(hasVideo, bannerList);
	}

	/**
	 * Page 0 holds the video when one exists; the image tab jumps to page 1, the first image.
	 */
	private void onVideoTypeClick(View v) {
		updateTypeSelection(videoType);
		banner.setCurrentItem(0, true);
	}

	private void onImageTypeClick(View v) {
		updateTypeSelection(imageType);
		banner.setCurrentItem(1, true);
	}

	/**
	 * Highlights the chosen tab and dims the other; any other value changes nothing.
	 */
	private void updateTypeSelection(int type) {
		if (type == videoType) {
			videoTypeView.setBackgroundResource(R.drawable.bg_detail_banner_click_type_select);
			videoTypeIcon.setImageResource(R.drawable.banner_video_select);
			videoTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.white_a));

			imageTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.black_a));
			imageTypeText.setBackgroundResource(R.drawable.bg_detail_banner_click_type_unselect);
		} else if (type == imageType) {
			videoTypeView.setBackgroundResource(R.drawable.bg_detail_banner_click_type_unselect);
			videoTypeIcon.setImageResource(R.drawable.banner_video_unselect);
			videoTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.black_a));

			imageTypeText.setTextColor(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.white_a));
			imageTypeText.setBackgroundResource(R.drawable.bg_detail_banner_click_type_select);
		}
	}

	/**
	 * With a video the first page is the video, so one is taken off both numbers: page 2 of 4
	 * shows "1/3".
	 */
	private void updateIndicator(boolean hasVideo, int currentPosition, int total) {
		if (hasVideo) {
			currentPosition = currentPosition - 1;
			total = total - 1;
		}
		indicator.setText(currentPosition + "/" + total);//viewpager的position从0开始
	}

	private void bindViews() {
		typeContainer = hostView.findViewById(R.id.ll_type_container);
		videoTypeView = hostView.findViewById(R.id.ll_type_video);
		videoTypeIcon = (ImageView) hostView.findViewById(R.id.iv_type_video);
		videoTypeText = (TextView) hostView.findViewById(R.id.tv_type_video);
		imageTypeText = (TextView) hostView.findViewById(R.id.tv_type_image);
		indicator = (TextView) hostView.findViewById(R.id.tv_indicator);
		indicator.setAlpha(0.36f);
	}

	/**
	 * Returns -1 when s cannot be parsed, including null.
	 */
	private int parseIntSafe(String s) {
		int result = -1;
		try {
			result = Integer.parseInt(s);
		} catch (Exception e) {
			LogUtils.d("Exception", e);
		}
		return result;
	}

	/**
	 * Provisional height of half the screen height, kept hidden until bindData shows it.
	 */
	private void setupBannerSize() {
		int defaultHeight = (ViewUtil.getDisplayMetrics2().heightPixels / 2);//默认 初始化大小
		ViewGroup.LayoutParams bannerParams = banner.getLayoutParams();
		bannerParams.height = defaultHeight;
		banner.requestLayout();
		ViewUtil.setVisible(banner, false);
	}


	private void bindListeners() {
		videoTypeView.setOnClickListener(v -> onVideoTypeClick(v));
		imageTypeText.setOnClickListener(v -> onImageTypeClick(v));
		this.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				handlePageSelected(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Converts the 0-based page to 1-based before updating the indicator: with video plus 2
	 * images, position 2 becomes 3 and shows "2/2". On the video page the indicator hides and, on
	 * Wi-Fi only, a finished video replays and otherwise plays. On image pages the indicator shows
	 * only for two or more images, and any playing video pauses.
	 */
	private void handlePageSelected(int position) {
		boolean hasVideoFix = hasVideo;
		int positionFix = position + 1;
		updateIndicator(hasVideoFix, positionFix, bannerList.size());
		if (!hasVideoFix) {
			ViewUtil.setVisible(indicator, bannerList.size() > 1);
		} else {
			if (position == 0) {//切换视频
				updateTypeSelection(videoType);
				ViewUtil.setVisible(indicator, false);
				if (NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
					EcoPrepareView operateLayout = videoView.getOperateLayout();
					if (operateLayout != null && operateLayout.isVideoCompleted) {
						videoView.replay(true);
					} else {
						videoView.play();
					}
				}
			} else {//切换 图片
				updateTypeSelection(imageType);
				ViewUtil.setVisible(indicator, bannerList.size() > 2);
				if (videoView != null && videoView.isPlaying()) {
					videoView.pause();
				}
			}
		}
	}

	/**
	 * 释放 视频
	 */
	public void releaseVideo() {
		// Only a banner whose first page was a video sets videoView.
		if (videoView != null) {
			videoView.release();
		}
	}

	/**
	 * Must run before bindData and before any page change, since both use banner and the bound
	 * views.
	 */
	public void init(View hostView, MultiBanner banner) {
		this.banner = banner;
		this.hostView = hostView;
		bindViews();
		setupBannerSize();
		bindListeners();
	}

	public void setV3Fragment(boolean v3Fragment) {
		this.v3Fragment = v3Fragment;
	}

	/**
	 * The null check lets the host call this before init without effect.
	 */
	public void startBannerAutoPlay() {
		if (banner != null) {
			banner.startAutoPlay();
		}
	}

	public void stopBannerAutoPlay() {
		if (banner != null) {
			banner.stopAutoPlay();
		}
	}
}
