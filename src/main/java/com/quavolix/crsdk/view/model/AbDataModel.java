/*
 * Binds one advertisement record (CRModel) onto the many feed, topic, live and video item layouts,
 * and reports its show, click, download-click and video-progress events through CRController. A
 * typical bind method sets the divider views, fills name, title, tag and close button, picks an
 * image, grid or video layout from image_style or content_type, attaches a click listener that
 * ends in handleClick, and then calls reportShow. Big images go through setBigImage, which sizes
 * the view from the URL, a limit size or the downloaded bitmap. A static weak map from each view
 * to its last requested URL makes late downloads for rebound views drop their result. Video
 * layouts need a VideoPlayStatus in the request config's map under the same key that setVideoView
 * later reads, so the status is stored before the video view is wired. Subclasses supply the text
 * and URL getters and the page-specific entry methods.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.DataFeedsAdapter;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.GridViewAdapter;
import com.quavolix.crsdk.adapter.NewsRecommendCRLGAdapter;
import com.quavolix.crsdk.listener.IGetItemTypeBySpace;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.listener.TabVisible;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.ImageAdType;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCAdRecycleVideoView;
import com.quavolix.crsdk.video.JCAdVideoView;
import com.quavolix.crsdk.video.JCFullScreenActivity;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.screen.CRFullScreenController;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.quavolix.crsdk.view.FeedsRectItemView;
import com.quavolix.crsdk.view.FeedsRectVideoItemView;
import com.quavolix.crsdk.view.FeedsSquareItemView;
import com.quavolix.crsdk.view.FeedsVTItemView;
import com.quavolix.crsdk.view.FeedsVTVideoItemView;
import com.quavolix.crsdk.view.IconAdContainer;
import com.quavolix.crsdk.view.RightPicTextItemView;
import com.quavolix.crsdk.view.SponsorTopDownItemView;
import com.quavolix.crsdk.view.SponsorTopImgItemView;
import com.quavolix.crsdk.view.SponsorTopVideoItemView;
import com.quavolix.crsdk.view.TopAlignImageSpan;
import com.quavolix.crsdk.view.holder.FeedsIconHolder;
import com.quavolix.crsdk.view.holder.FeedsNoSponsorHolder;
import com.quavolix.crsdk.view.holder.FeedsRecommendHolder;
import com.quavolix.crsdk.view.holder.FeedsRectHolder;
import com.quavolix.crsdk.view.holder.RecyclerRectVideoholder;
import com.quavolix.crsdk.view.live.AdNoImageLiveItemView;
import com.quavolix.crsdk.view.live.AdPeriodLiveItemView;
import com.quavolix.crsdk.view.live.AdPregnancyLiveItemView;
import com.quavolix.crsdk.view.manager.BaseRecyclerViewManager;
import com.quavolix.crsdk.view.tabvideo.FeedsTabVideoItemView;
import com.quavolix.crsdk.view.topdetail.SponsorTopDetailItemStyle5;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader.onCallBack;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class AbDataModel {
	/**
	 * Background choices for the setBigImage overloads. 3 paints the fixed all_black colour. 2
	 * uses white_an through SkinManager. 1, and any other value, falls back to black_f; on the
	 * direct-load path of the URL overload that fallback only sets the a colour.
	 */
	public static final int IMAGE_BG_TYPE_ALL_BLACK = 3;
	public static final int IMAGE_BG_TYPE_BLACK_F = 1;
	public static final int IMAGE_BG_TYPE_WHITE_AN = 2;
	/**
	 * Holds the last URL requested for each big-image view. Weak keys let an entry go away
	 * together with its view. A download callback applies its bitmap only while its URL still
	 * matches this entry, so a recycled view that was rebound in the meantime keeps its newer
	 * image. The drawable overload removes the entry, so any download still pending for that view
	 * finds no match.
	 */
	private static final Map<View, String> sBigImageUrls = new WeakHashMap<View, String>();
	/**
	 * Only stored and returned through setViewHeight and getViewHeight; no bind method in this
	 * class reads it for layout.
	 */
	private int mViewHeight;
	/**
	 * Keeps at most one pending download receiver per model. clickSponsorTopDown destroys the old
	 * receiver before it registers a new one, and the receiver clears this field itself once it
	 * has handled its event.
	 */
	private DownloadReceiver mDownloadReceiver;
	protected CRModel mCRModel;
	public boolean mIsClose;
	public int mPosition;
	public int mOldPosition;

	/**
	 * Both positions start at the adapter position given here. mPosition is the key that the binds
	 * use for play-status maps, close callbacks, divider lookups and adapter callbacks.
	 */
	public AbDataModel(CRModel crModel, int position) {
		this.mCRModel = crModel;
		this.mPosition = position;
		this.mOldPosition = position;
	}

	public CRModel getCRModel() {
		return mCRModel;
	}

	public int getPosition() {
		return mPosition;
	}

	public void reportToServer(CRRequestConfig crRequestConfig, boolean isHadShow, boolean isOnlyShow) {
	}

	/**
	 * Posts the SHOW statistic at most once per CRModel, whichever view or page binds it. The flag
	 * is set before posting, so a throw inside postStatics still blocks a second attempt. Because
	 * the flag lives on the model and not on the view, rebinding the same model to a recycled row
	 * reports nothing more. Exceptions are printed and not rethrown.
	 */
	public void reportShow(View view, CRRequestConfig requestConfig) {
		try {
			if (mCRModel.isHadShow) {
				return;
			}
			mCRModel.isHadShow = true;
			CRController.getInstance().postStatics(mCRModel, ACTION.SHOW);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Short form that always posts the CLICK statistic.
	 */
	public void handleClick(CRRequestConfig crRequestConfig, OnCRClickListener onCRClickListener) {
		this.handleClick(crRequestConfig, onCRClickListener, true);
	}

	/**
	 * interceptJump gets the first say: when it returns true the page listener is skipped, but the
	 * CLICK statistic (when statics is set) and isClicked are still recorded. isClicked is what
	 * the bind methods read to grey out text when the server's clicked_gray is 1. A throw from the
	 * listener or from postStatics skips everything after it, including the isClicked flag, and is
	 * only printed.
	 */
	public void handleClick(CRRequestConfig crRequestConfig, OnCRClickListener onCRClickListener, boolean statics) {
		try {
			if (!ViewUtil.interceptJump(crRequestConfig.getActivity(), mCRModel)) {
				if (onCRClickListener != null) {
					onCRClickListener.onClick(mCRModel);
				}
			}
			if (statics){
				CRController.getInstance().postStatics(mCRModel, ACTION.CLICK);
			}
			mCRModel.isClicked = true;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}


	/**
	 * Instance form used by the bind methods: it delegates with this model and mPosition.
	 */
	public void setCloseImageView(ImageView ivClose, CRRequestConfig config, OnCRRemoveListener onCRRemoveListener) {
		setCloseImageView(mCRModel, mPosition, ivClose, onCRRemoveListener);
	}

	/**
	 * Shows the close button only when has_shut_action is 1 and hides it otherwise. The listener
	 * captures position at bind time, calls the page's onRemoveAD first so the row can be removed,
	 * and then tells CRController to close the ad. A null remove listener just skips the first
	 * step. Exceptions in the click are printed, not thrown.
	 */
	public static void setCloseImageView(CRModel mCRModel, final int position, final ImageView ivClose, final OnCRRemoveListener onCRRemoveListener) {
		if (mCRModel.has_shut_action == 1) {// 是否提供关闭入口
			ivClose.setVisibility(View.VISIBLE);
			ivClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (onCRRemoveListener != null) {
							onCRRemoveListener.onRemoveAD(position);
						}
						CRController.getInstance().closeAD(mCRModel);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			});
		} else {
			ivClose.setVisibility(View.GONE);
		}
	}

	/**
	 * The bind methods read text, names, avatars and image URLs through these getters, while flags
	 * such as image_style, source, content_type and isClicked come straight from mCRModel.
	 */
	public abstract String getContent();

	public abstract List<String> getGridImageUrls();

	public abstract String getMainImageUrl();

	public abstract String getTitle();

	public abstract String getUserName();

	public abstract String getUserAvatar();

	/**
	 * Default big-image entry: the full overload with the size lookup from the URL turned on.
	 */
	public final void setBigImage(final Context context, final String url, final ViewGroup llContainer, final LoaderImageView ivImage, final ImageSize limitSize, final int imageWidth, final int imageBgType) {
		this.setBigImage(context,url,llContainer,ivImage,limitSize,imageWidth,imageBgType,true);
	}
	/**
	 * Sets ivImage to imageWidth wide and a height from a width/height pair, then loads url. Only
	 * a myad ad whose URL carries a size is shown at that exact ratio in one pass. Every other ad
	 * is first laid out at the limitSize ratio, and non-myad sources are resized a second time
	 * once the bitmap arrives. limitSize needs a non-zero width and height, because the integer
	 * ratios below divide by both.
	 */
	public final void setBigImage(final Context context, final String url, final ViewGroup llContainer, final LoaderImageView ivImage, final ImageSize limitSize, final int imageWidth, final int imageBgType, boolean usePlaceHodler) {
		ImageSize imageWHByUrl = null;
		boolean isNeedLoadOnce = false;
		// UrlUtil parses a size out of the URL; when usePlaceHodler is false this stays null and
		// the limit size is used.
		if (usePlaceHodler) {
			imageWHByUrl = UrlUtil.getImageWHByUrl(url);
		}
		// The parsed size is kept only for myad ads; for every other source it is replaced by
		// limitSize, so their first layout always uses the limit ratio even when the URL carries a
		// size.
		if (imageWHByUrl != null && this.mCRModel.source.equals("myad")) {// myad 的广告直接从url中获取宽高来显示
			isNeedLoadOnce = true;
		} else {
			imageWHByUrl = limitSize;
		}

		final ViewGroup.LayoutParams LP = ivImage.getLayoutParams();
		LP.width = imageWidth;
		// The URL is recorded for this view before any asynchronous load starts, so the download
		// callback can tell whether the view has been bound to another URL since.
		sBigImageUrls.put(ivImage, url);

		// The height keeps the chosen ratio at the new width. Example: imageWidth 1080 with a
		// 690x388 size gives 388 * 1080 / 690 = 607 after integer division. For a non-myad ad the
		// over-limit check compares limitSize with itself, which is never over, so the limit ratio
		// is used here.
		if (isNeedLoadOnce || !checkImageWHOverLimit(limitSize, imageWHByUrl)) {
			LP.height = imageWHByUrl.getHeight() * imageWidth / imageWHByUrl.getWidth();
		} else {
			LP.height = limitSize.getHeight() * imageWidth / limitSize.getWidth();
		}
		ivImage.setLayoutParams(LP);

		// Non-myad ads take the download path, where the bitmap's real size decides the final
		// height. myad ads, with or without a size in the URL, go straight to displayImage at the
		// size just set.
		if (!isNeedLoadOnce && !this.mCRModel.source.equals("myad")) {// 宽高未知时先下载图片，再按图片实际宽高调整

			ImageLoadParams imageLoadParams = new ImageLoadParams();
			imageLoadParams.s = true;
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.loadImage(context, url, imageLoadParams, new onCallBack() {

				@Override
				public void onSuccess(ImageView iv, Bitmap bitmap, String uri, Object... obj) {
					try {

						if (bitmap == null) {
							return;
						}
						if (ivImage == null) {
							return;
						}
						// The result is dropped when the view was rebound to another URL or given
						// a drawable while the download ran; applying it would put one ad's image,
						// at its size, into another ad's row.
						if (!TextUtils.equals(url, sBigImageUrls.get(ivImage))) {
							return;
						}
						ImageSize imageSize = new ImageSize(bitmap.getWidth(),bitmap.getHeight());
						final ViewGroup.LayoutParams LP = ivImage.getLayoutParams();
						LP.width = imageWidth;
						// The bitmap's own ratio is used unless the bitmap is relatively taller
						// than limitSize, in which case the height is capped at the limit ratio.
						// Example: a 600x600 bitmap against a 690x388 limit is over (690 * 600 /
						// 388 = 1067 > 600), so the height becomes 1080 * 388 / 690 = 607 instead
						// of 1080.
						if (!checkImageWHOverLimit(limitSize, imageSize)) {
							LP.height = imageWidth * imageSize.getHeight() / imageSize.getWidth();
						} else {
							LP.height = imageWidth * limitSize.getHeight() / limitSize.getWidth();
						}
						ivImage.setLayoutParams(LP);

						// The background is set only now, once the size is final.
						// IMAGE_BG_TYPE_ALL_BLACK uses a fixed resource while the other types go
						// through SkinManager.
						if (imageBgType == AbDataModel.IMAGE_BG_TYPE_ALL_BLACK) {
							ivImage.setBackgroundResource(R.color.all_black);
						} else if (imageBgType == AbDataModel.IMAGE_BG_TYPE_WHITE_AN) {
							SkinManager.getInstance().setBackground((View) ivImage, R.color.white_an);
						} else {
							SkinManager.getInstance().setBackground((View) ivImage, R.color.black_f);
						}

						// An optional wrapper is resized to match the image exactly; callers that
						// pass null get only the image view resized.
						if (llContainer != null) {
							ViewGroup.LayoutParams containerLP = llContainer.getLayoutParams();
							containerLP.height = LP.height;
							containerLP.width = LP.width;
							llContainer.setLayoutParams(containerLP);
						}
						ivImage.setImageBitmap(bitmap);

					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}

				@Override
				public void onProgress(int current, int count) {

				}

				@Override
				public void onExtend(Object... obj) {

				}

				@Override
				public void onFail(String url, Object... obj) {

				}
			});

		} else {
			// Direct load at the size already computed: FIT_XY, with the layout height and width
			// passed as g and f, and colours chosen by imageBgType. The container is resized here
			// at once, because this load passes no callback that could resize it later.
			ImageLoadParams imageLoadParams = new ImageLoadParams();
			imageLoadParams.m = ScaleType.FIT_XY;
			imageLoadParams.g = LP.height;
			imageLoadParams.f =  LP.width;
			imageLoadParams.s = true;
			if (imageBgType == AbDataModel.IMAGE_BG_TYPE_ALL_BLACK) {
				imageLoadParams.d = R.color.all_black;
				imageLoadParams.a = R.color.all_black;
			} else if (imageBgType == AbDataModel.IMAGE_BG_TYPE_WHITE_AN) {
				imageLoadParams.d = R.color.white_an;
				imageLoadParams.a = R.color.black_f;
			} else {
				imageLoadParams.a = R.color.black_f;
			}
			if (llContainer != null) {
				ViewGroup.LayoutParams containerLP = llContainer.getLayoutParams();
				containerLP.height = LP.height;
				containerLP.width = LP.width;
				llContainer.setLayoutParams(containerLP);
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(context, ivImage, url, imageLoadParams, null);
		}

	}

	/**
	 * Shows a local drawable at imageWidth wide, with a height from its intrinsic size capped at
	 * the limitSize ratio exactly like the download path. Removing the view from sBigImageUrls
	 * first makes any download still pending for this view discard its bitmap instead of
	 * overwriting the drawable.
	 */
	public final void setBigImage(Drawable drawable, final LoaderImageView ivImage, final ImageSize limitSize, final int imageWidth, final int imageBgType) {

		sBigImageUrls.remove(ivImage);
		ImageSize drawableSize = new ImageSize(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		final ViewGroup.LayoutParams LP = ivImage.getLayoutParams();
		LP.width = imageWidth;
		if (!checkImageWHOverLimit(limitSize, drawableSize)) {
			LP.height = imageWidth * drawableSize.getHeight() / drawableSize.getWidth();
		} else {
			LP.height = imageWidth * limitSize.getHeight() / limitSize.getWidth();
		}
		ivImage.setLayoutParams(LP);
		ivImage.setImageDrawable(drawable);
		if (imageBgType == AbDataModel.IMAGE_BG_TYPE_ALL_BLACK) {
			ivImage.setBackgroundResource(R.color.all_black);
		} else if (imageBgType == AbDataModel.IMAGE_BG_TYPE_WHITE_AN) {
			SkinManager.getInstance().setBackground((View) ivImage, R.color.white_an);
		} else {
			SkinManager.getInstance().setBackground((View) ivImage, R.color.black_f);
		}
	}

	/**
	 * True when realSize is relatively taller than limitSize, that is when the limit width scaled
	 * to the real height exceeds the real width. Example with a 690x388 limit: 600x300 gives 690 *
	 * 300 / 388 = 533, not above 600, so false; 600x600 gives 1067, so true. Integer division
	 * rounds down, and a limit height of zero throws ArithmeticException.
	 */
	protected boolean checkImageWHOverLimit(ImageSize limitSize, ImageSize realSize) {
		boolean checkIsOverLimit = (limitSize.getWidth() * realSize.getHeight() / limitSize.getHeight()) > realSize.getWidth();
		return checkIsOverLimit;
	}

	/**
	 * Wires a JCAdVideoView to this ad. The play status is read from the config's map under
	 * mPosition, so callers must store a VideoPlayStatus there first. Taps on the video and on the
	 * completion screen count as ad clicks through handleClick, full screen hands the same status
	 * object to JCFullScreenActivity, and progress events become video statistics. The three
	 * trailing ints go to initPlayStatues in the order given.
	 */
	protected void setVideoView(final Context context, final JCAdVideoView videoView, View rlContainer, final CRRequestConfig crRequestConfig, VideoViewInfo videoViewInfo, VideoViewSetInfo videoViewSetInfo, final OnCRClickListener onCRClickListener, OnListViewStatusListener videoScrollListener, final int postionA, final int postionB, final int postionC) {
		videoView.setUpVideoInfo(mPosition, true, videoViewSetInfo.isNeedFinishContent, crRequestConfig.getVideoPlayStatusMaps().get(mPosition), videoViewInfo, videoViewSetInfo, crRequestConfig, mCRModel, new ViewListener() {

			@Override
			public void onSeekTouchUp(boolean canStart) {

			}

			@Override
			public void onSeekTouchDown(boolean start) {

			}

			@Override
			public void onClickVideoView() {
				AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
			}

			@Override
			public void onClickReplayOver() {

			}

			@Override
			public void onClickPlayOver() {

			}

			@Override
			public void onClickPauseOver() {

			}

			@Override
			public void onClickFullScreen() {
				// Full screen runs only when the view's data checks out. The inline player is
				// marked not playing and released before the activity starts, and the activity
				// receives the same VideoPlayStatus instance from the map together with a
				// CRFullScreenController for this ad.
				if (!videoView.checkDataNormal()) {
					return;
				}
				crRequestConfig.getVideoPlayStatusMaps().get(mPosition).setIsPlaying(false);
				videoView.stopAndRelease(false, false, false);
				videoView.changeJumpToFull(true);
				JCFullScreenActivity.toJCFullScreenActivity(context, mPosition, crRequestConfig.getVideoPlayStatusMaps().get(mPosition), new VideoViewInfo(videoViewInfo.imageUrl, mCRModel.video, "", mCRModel.getTitle(), "", ""), new CRFullScreenController(mCRModel,crRequestConfig));
			}

			@Override
			public void onClickComplte() {
				AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
			}

			@Override
			public void onClickBack() {

			}

			@Override
			public void onProgressStatusCallback(VideoProgressStatus videoProgressStatus) {
				// Each progress milestone maps to one ACTION. START and COMPLETE also set
				// reportStartOver and reportCompleteOver on the model. A status outside this chain
				// posts nothing.
				if(videoProgressStatus.value() == VideoProgressStatus.START.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_PLAY);
					mCRModel.reportStartOver = true;
				} else if(videoProgressStatus.value() == VideoProgressStatus.COMPLETE.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_COMPLETE);
					mCRModel.reportCompleteOver = true;
				}else if(videoProgressStatus.value() == VideoProgressStatus.ONEQUARTER.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_ONEQUARTER);
				}else if(videoProgressStatus.value() == VideoProgressStatus.HALF.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_HALF);
				}else if(videoProgressStatus.value() == VideoProgressStatus.THREEQUARTER.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_THREEQUARTER);
				}else if(videoProgressStatus.value() == VideoProgressStatus.PAUSE.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_PAUSE);
				}else if(videoProgressStatus.value() == VideoProgressStatus.CONTINUE.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_CONTINUE);
				}
			}
		}, null);
		// The scroll listener is registered under the same key as the play status. Network checks
		// are ignored only for auto_play ads outside the video tab.
		crRequestConfig.setListViewStatusListener(mPosition, videoScrollListener);
		videoView.setIgnoreNetwork(mCRModel.auto_play == 1 && !crRequestConfig.isVideoTab() );
		videoView.initPlayStatues(postionA, postionB, postionC);

	}

	/**
	 * Variant for recycler feeds. postionB is the map key for both the play status and the scroll
	 * listener, postionA and postionC are passed through to setUpVideoInfo, and postionD to
	 * postionF go to initPlayStatues. The third setUpVideoInfo argument is fixed at true here
	 * rather than taken from videoViewSetInfo, and any auto_play ad ignores network checks, with
	 * no video-tab condition.
	 */
	protected void setVideoView(final Context context, final JCAdRecycleVideoView videoView, View rlContainer, final CRRequestConfig crRequestConfig, VideoViewInfo videoViewInfo, VideoViewSetInfo videoViewSetInfo, final OnCRClickListener onCRClickListener, OnListViewStatusListener videoScrollListener, final int postionA, final int postionB, final int postionC, final int postionD, final int postionE, int postionF) {
		videoView.setUpVideoInfo(postionB, true, true, crRequestConfig.getVideoPlayStatusMaps().get(postionB), videoViewInfo, videoViewSetInfo, crRequestConfig, mCRModel, postionA, postionC, new ViewListener() {

			@Override
			public void onSeekTouchUp(boolean canStart) {

			}

			@Override
			public void onSeekTouchDown(boolean start) {

			}

			@Override
			public void onClickVideoView() {
				AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
			}

			@Override
			public void onClickReplayOver() {

			}

			@Override
			public void onClickPlayOver() {

			}

			@Override
			public void onClickPauseOver() {

			}

			@Override
			public void onClickFullScreen() {
				if (!videoView.checkDataNormal()) {
					return;
				}
				// Same full-screen hand-off as the list variant, keyed by postionB instead of
				// mPosition.
				crRequestConfig.getVideoPlayStatusMaps().get(postionB).setIsPlaying(false);
				videoView.stopAndRelease(false, false, false);
				videoView.changeJumpToFull(true);
				JCFullScreenActivity.toJCFullScreenActivity(context, postionB, crRequestConfig.getVideoPlayStatusMaps().get(postionB), new VideoViewInfo(videoViewInfo.imageUrl, mCRModel.video, "", mCRModel.getTitle(), "", ""), new CRFullScreenController(mCRModel,crRequestConfig));
			}

			@Override
			public void onClickComplte() {
				AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
			}

			@Override
			public void onClickBack() {

			}

			@Override
			public void onProgressStatusCallback(VideoProgressStatus videoProgressStatus) {
				// Same milestone-to-statistic mapping as the list variant, including the two
				// report flags on the model.
				if(videoProgressStatus.value() == VideoProgressStatus.START.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_PLAY);
					mCRModel.reportStartOver = true;
				} else if(videoProgressStatus.value() == VideoProgressStatus.COMPLETE.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_COMPLETE);
					mCRModel.reportCompleteOver = true;
				}else if(videoProgressStatus.value() == VideoProgressStatus.ONEQUARTER.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_ONEQUARTER);
				}else if(videoProgressStatus.value() == VideoProgressStatus.HALF.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_HALF);
				}else if(videoProgressStatus.value() == VideoProgressStatus.THREEQUARTER.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_THREEQUARTER);
				}else if(videoProgressStatus.value() == VideoProgressStatus.PAUSE.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_PAUSE);
				}else if(videoProgressStatus.value() == VideoProgressStatus.CONTINUE.value()){
					CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_CONTINUE);
				}
			}
		}, null);
		crRequestConfig.setListViewStatusListener(postionB, videoScrollListener);
		videoView.setIgnoreNetwork(mCRModel.auto_play == 1);
		videoView.initPlayStatues(postionD, postionE, postionF);

	}

	/**
	 * Empty text, as judged by StringUtils.isEmpty, hides the view so it takes no space; otherwise
	 * the view is shown with the text. The rect binding also uses it for the subtitle.
	 */
	public void setTitleView(TextView tvContent, String viewTitle) {
		if (StringUtils.isEmpty(viewTitle)) {
			tvContent.setVisibility(View.GONE);
		} else {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(viewTitle);
		}
	}

	/**
	 * When shown, loads getUserAvatar into a square of imageWidth with FIT_XY and the default
	 * drawable in both a and b; an empty avatar URL is normalised to an empty string before
	 * loading. When not shown, the view is GONE.
	 */
	public void setIvAvatar(final Context context, final LoaderImageView loaderImageView, final boolean isShowIcon, final int imageWidth) {
		if (isShowIcon) {
			loaderImageView.setVisibility(View.VISIBLE);
			String avatarUrl = getUserAvatar();
			if (StringUtils.isEmpty(avatarUrl)) {
				avatarUrl = "";
			}
			ImageLoadParams params = new ImageLoadParams();
			params.a = R.drawable.apk_first_meetyouicon_home;
			params.b = R.drawable.apk_first_meetyouicon_home;
			params.m = ScaleType.FIT_XY;
			params.g = imageWidth;
			params.f = imageWidth;
			params.o = true;
			ImageLoader.getInstance().displayImage(context, loaderImageView, avatarUrl, params, null);
		} else {
			loaderImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks a text tag (true) or an icon tag (false). Outside the home page the answer is always
	 * text. On the home page the icon is used only when the server sent recommed_icon and iconpos
	 * is not "right". Example: an icon with iconpos "left" gives false, the same icon with iconpos
	 * "right" gives true, and no icon gives true.
	 */
	private static boolean showTextTag(boolean isFromHome,CRModel CRModel) {
		boolean showTextTag = false;
		if (!isFromHome) {// 非首页全部要显示文字
			showTextTag = true;
		} else {
			if (StringUtils.isEmpty(CRModel.recommed_icon)) {// 服务端没有下发图片则取服务端下发的文字
				showTextTag = true;
			} else if (!StringUtils.isEmpty(CRModel.iconpos) && CRModel.iconpos.equals("right")) {
				showTextTag = true;
			} else {
				showTextTag = false;
			}
		}
		return showTextTag;
	}

	/**
	 * Text path: shows tag_title, or the default tag string when it is empty. Icon path: hides the
	 * text tag and loads recommed_icon; on success the icon is drawn inline at the start of
	 * tvContent, and on failure the text tag is shown after all. Callers that pass isFromHome
	 * false always take the text path, so the empty content and zero lineHeight they pass are
	 * never read.
	 */
	public static void setAdTag(final Context context, final CRModel CRModel, final TextView tvTuiguang, boolean isFromHome, final TextView tvContent, final String content, final int lineHeight) {
		if (showTextTag(isFromHome,CRModel)) {
			if (StringUtils.isEmpty(CRModel.tag_title)) {
				tvTuiguang.setText(R.string.tag_tuiguang_str);
			} else {
				tvTuiguang.setText(CRModel.tag_title);
			}
			tvTuiguang.setVisibility(View.VISIBLE);
		} else {
			tvTuiguang.setVisibility(View.GONE);

			ImageLoadParams imageLoadParams = new ImageLoadParams();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.loadImage(context, CRModel.recommed_icon, imageLoadParams, new onCallBack() {

				@Override
				public void onSuccess(ImageView iv, Bitmap bitmap, String uri, Object... obj) {
					if (bitmap != null && tvContent != null) {
						Bitmap temp = bitmap;
						// Scales the icon to lineHeight and keeps its ratio. Example: a 96x48
						// bitmap with lineHeight 51 gives multiple 48 / 51 = 0.94 and width 96 /
						// 0.94 = 102, so it becomes 102x51. A lineHeight of 0 or less keeps the
						// bitmap as loaded, and so does a null result from scaleBitmap.
						if (lineHeight > 0) {
							// 按行高等比缩放标签图片
							float multiple = (float) bitmap.getHeight() / (float) lineHeight;
							float imageWidth = bitmap.getWidth();
							imageWidth = imageWidth / multiple;

							temp = BitmapUtil.scaleBitmap(bitmap, (int) imageWidth, lineHeight);

							if (temp == null) {
								temp = bitmap;
							}

						}
						// The image span covers the first five characters, "[tag]", and the space
						// after them separates the icon from the content. This replaces whatever
						// tvContent held, which is why callers pass the title they already set on
						// it.
						SpannableString spanString = new SpannableString("[tag] " + content);
						TopAlignImageSpan topSpan = new TopAlignImageSpan(context, temp);
						spanString.setSpan(topSpan, 0, "[tag]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						tvContent.setText(spanString);
						tvContent.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onProgress(int current, int count) {

				}

				@Override
				public void onExtend(Object... obj) {

				}

				@Override
				public void onFail(String url, Object... obj) {
					// Falls back to the same text the text path would have shown, so a failed icon
					// still leaves a tag visible.
					if (tvTuiguang != null) {
						if (!StringUtils.isEmpty(CRModel.tag_title)) {
							tvTuiguang.setText(CRModel.tag_title);
						} else {
							tvTuiguang.setText(R.string.tag_tuiguang_str);
						}
						tvTuiguang.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Instance shortcut for setAdTag with this model.
	 */
	public void setTuiguangTag(final Context context, final TextView tvTuiguang, boolean isFromHome, final TextView tvContent, final String content, final int lineHeight) {
		setAdTag(context, mCRModel, tvTuiguang, isFromHome, tvContent, content, lineHeight);
	}

	/**
	 * Plain visibility switch for the bottom and top dividers. A null view is skipped, so callers
	 * pass null for dividers their layout lacks.
	 */
	public final void setDividerView(boolean v_divider_visible, View v_divider, boolean top_divider_visible, View top_divider) {
		if (v_divider != null) {
			if (v_divider_visible) {
				v_divider.setVisibility(View.VISIBLE);
			} else {
				v_divider.setVisibility(View.GONE);
			}
		}

		if (top_divider != null) {
			if (top_divider_visible) {
				top_divider.setVisibility(View.VISIBLE);
			} else {
				top_divider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据FeedsAdapter，当前AbDataModel所处的position，对分割线的显示进行处理
	 *
	 * @param feedsAdapter
	 * @param v_divider
	 * @param top_divider
	 */
	public final void setDividerView(final FeedsAdapter feedsAdapter, final View v_divider, final View top_divider, View v_space_divider, View top_space_divider) {
		// Without an adapter no neighbour can be inspected, so all four dividers are hidden.
		if (feedsAdapter == null) {
			if (top_space_divider != null) {
				top_space_divider.setVisibility(View.GONE);
			}
			if (v_space_divider != null) {
				v_space_divider.setVisibility(View.GONE);
			}
			if (top_divider != null) {
				top_divider.setVisibility(View.GONE);
			}
			if (v_divider != null) {
				v_divider.setVisibility(View.GONE);
			}
			return;
		}

		// upIsOrginalLastItem allows a top divider to appear at all, and currentIsLast removes
		// both bottom dividers.
		boolean upIsOrginalLastItem = feedsAdapter.upIsOrginalLastItem(mPosition);
		boolean currentIsLast = feedsAdapter.currentIsLast(mPosition);
		// In this branch a null getObject at a neighbouring position marks a separator row. Its
		// kind, NORMAL, SEPARATOR or INDEPENDENT_TYPE, is asked from the original adapter by the
		// separator's original position.
		if (feedsAdapter.getOrginalAdapter() instanceof IGetItemTypeBySpace) {// 如果原始adapter是继承了IGetItemTypeBySpace接口，说明有可能有空白区域要显示

			IGetItemTypeBySpace getItemTypeBySpaceAdapter = (IGetItemTypeBySpace) feedsAdapter.getOrginalAdapter();
			IGetItemTypeBySpace.Type type_top = null;
			IGetItemTypeBySpace.Type type_bottom = null;

			if (mPosition == 0) {// 说明是第一个
				type_top = IGetItemTypeBySpace.Type.NORMAL;
			} else {
				if (feedsAdapter.getObject(mPosition - 1) != null) {// 说明上一个item不是分割线
					type_top = IGetItemTypeBySpace.Type.NORMAL;
				} else {// 上一个item是分割线
					type_top = getItemTypeBySpaceAdapter.getItemTypeBySpace(feedsAdapter.getOriginalPosition(mPosition - 1));
				}
			}

			// Example: at mPosition 3, with row 2 a separator of INDEPENDENT_TYPE and
			// upIsOrginalLastItem true, the top space divider shows and the top line divider stays
			// hidden.
			if (top_divider != null) {
				top_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.NORMAL && upIsOrginalLastItem ? View.VISIBLE : View.GONE);
			}

			if (top_space_divider != null) {
				top_space_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.INDEPENDENT_TYPE && upIsOrginalLastItem ? View.VISIBLE : View.GONE);
			}

			// When a separator follows, both top dividers are recomputed from the pair of types
			// and the values just set are overwritten. The line shows for a NORMAL top when the
			// separator below is SEPARATOR or INDEPENDENT_TYPE and its original position is not 0;
			// the space shows for an INDEPENDENT_TYPE top over a SEPARATOR.
			if (!currentIsLast && feedsAdapter.getObject(mPosition + 1) == null) {// 不是最后一个且下面是分割线，取出整个的Type
				type_bottom = getItemTypeBySpaceAdapter.getItemTypeBySpace(feedsAdapter.getOriginalPosition(mPosition + 1));

				if (top_divider != null) {
					top_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.NORMAL && (type_bottom == IGetItemTypeBySpace.Type.SEPARATOR || type_bottom == IGetItemTypeBySpace.Type.INDEPENDENT_TYPE) && feedsAdapter.getOriginalPosition(mPosition + 1) != 0 ? View.VISIBLE : View.GONE);
				}

				if (top_space_divider != null) {
					top_space_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.INDEPENDENT_TYPE && type_bottom == IGetItemTypeBySpace.Type.SEPARATOR ? View.VISIBLE : View.GONE);
				}
			}

			// Bottom dividers: the last item shows neither, a real row below gets the line
			// divider, and a separator below decides by its own type.
			if (currentIsLast) {
				if (v_divider != null) {
					v_divider.setVisibility(View.GONE);
				}
				if (v_space_divider != null) {
					v_space_divider.setVisibility(View.GONE);
				}
				return;
			} else {// 不是最后一个
				if (feedsAdapter.getObject(mPosition + 1) != null) {// 下一个item不是分割线
					{
						if (v_divider != null) {
							v_divider.setVisibility(View.VISIBLE);
						}
						if (v_space_divider != null) {
							v_space_divider.setVisibility(View.GONE);
						}
						return;
					}
				} else {// 下面是分割线
					IGetItemTypeBySpace.Type type = getItemTypeBySpaceAdapter.getItemTypeBySpace(feedsAdapter.getOriginalPosition(mPosition + 1));
					if (type == IGetItemTypeBySpace.Type.NORMAL) {// 下一个分割线是普通分割
						if (v_divider != null) {
							v_divider.setVisibility(View.VISIBLE);
						}

						if (v_space_divider != null) {
							v_space_divider.setVisibility(View.GONE);
						}
						return;
					} else {// 下一个分割线不是普通类型，本条目最下面的分割线不显示，按类型决定是否显示空白分割线
						if (v_divider != null) {
							v_divider.setVisibility(View.GONE);
						}

						if (v_space_divider != null) {
							// The blank space shows only for an INDEPENDENT_TYPE separator below,
							// and is suppressed when the top is NORMAL, the item is not at
							// position 0 and the separator's original position is not 0. Example:
							// at mPosition 0 with an INDEPENDENT_TYPE separator next, the space
							// shows; at mPosition 5 under a real row it stays hidden.
							v_space_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.NORMAL && mPosition != 0 && feedsAdapter.getOriginalPosition(mPosition + 1) != 0 ? View.GONE : type == IGetItemTypeBySpace.Type.INDEPENDENT_TYPE ? View.VISIBLE : View.GONE);
						}
						return;
					}
				}
			}
		} else {
			// Adapters without the interface use simple rules: a bottom line unless this is the
			// last item, a top line when the previous original item ended there, and never a space
			// divider.
			if (v_divider != null) {
				v_divider.setVisibility(currentIsLast ? View.GONE : View.VISIBLE);
			}

			if (top_divider != null) {
				top_divider.setVisibility(upIsOrginalLastItem ? View.VISIBLE : View.GONE);
			}

			if (v_space_divider != null) {
				v_space_divider.setVisibility(View.GONE);
			}

			if (top_space_divider != null) {
				top_space_divider.setVisibility(View.GONE);
			}
			return;
		}
	}

	/**
	 * 根据FeedsRecyclerAdapter，当前AbDataModel所处的position，对分割线的显示进行处理
	 *
	 * @param feedsAdapter
	 * @param v_divider
	 * @param top_divider
	 */
	public final void setDividerView(final FeedsRecyclerAdapter feedsAdapter, final View v_divider, final View top_divider, View v_space_divider, View top_space_divider) {

		// Same rules as the list-adapter overload, applied to a recycler adapter. There is no null
		// guard here, so feedsAdapter must be non-null.
		boolean upIsOrginalLastItem = feedsAdapter.upIsOrginalLastItem(mPosition);
		boolean currentIsLast = feedsAdapter.currentIsLast(mPosition);
		if (feedsAdapter.getOrginalAdapter() instanceof IGetItemTypeBySpace) {// 如果原始adapter是继承了IGetItemTypeBySpace接口，说明有可能有空白区域要显示

			IGetItemTypeBySpace getItemTypeBySpaceAdapter = (IGetItemTypeBySpace) feedsAdapter.getOrginalAdapter();
			IGetItemTypeBySpace.Type type_top = null;
			IGetItemTypeBySpace.Type type_bottom = null;

			if (mPosition == 0) {// 说明是第一个
				type_top = IGetItemTypeBySpace.Type.NORMAL;
			} else {
				if (feedsAdapter.getObject(mPosition - 1) != null) {// 说明上一个item不是分割线
					type_top = IGetItemTypeBySpace.Type.NORMAL;
				} else {// 上一个item是分割线
					type_top = getItemTypeBySpaceAdapter.getItemTypeBySpace(feedsAdapter.getOriginalPosition(mPosition - 1));
				}
			}

			if (top_divider != null) {
				top_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.NORMAL && upIsOrginalLastItem ? View.VISIBLE : View.GONE);
			}

			if (top_space_divider != null) {
				top_space_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.INDEPENDENT_TYPE && upIsOrginalLastItem ? View.VISIBLE : View.GONE);
			}

			if (!currentIsLast && feedsAdapter.getObject(mPosition + 1) == null) {// 不是最后一个且下面是分割线，取出整个的Type
				type_bottom = getItemTypeBySpaceAdapter.getItemTypeBySpace(feedsAdapter.getOriginalPosition(mPosition + 1));

				if (top_divider != null) {
					top_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.NORMAL && (type_bottom == IGetItemTypeBySpace.Type.SEPARATOR || type_bottom == IGetItemTypeBySpace.Type.INDEPENDENT_TYPE) && feedsAdapter.getOriginalPosition(mPosition + 1) != 0 ? View.VISIBLE : View.GONE);
				}

				if (top_space_divider != null) {
					top_space_divider.setVisibility(type_top == IGetItemTypeBySpace.Type.INDEPENDENT_TYPE && type_bottom == IGetItemTypeBySpace.Type.SEPARATOR ? View.VISIBLE : View.GONE);
				}
			}

			if (currentIsLast) {
				if (v_divider != null) {
					v_divider.setVisibility(View.GONE);
				}
				if (v_space_divider != null) {
					v_space_divider.setVisibility(View.GONE);
				}
				return;
			} else {// 不是最后一个
				if (feedsAdapter.getObject(mPosition + 1) != null) {// 下一个item不是分割线
					{
						if (v_divider != null) {
							v_divider.setVisibility(View.VISIBLE);
						}
						if (v_space_divider != null) {
							v_space_divider.setVisibility(View.GONE);
						}
						return;
					}
				} else {// 下面是分割线
					IGetItemTypeBySpace.Type type = getItemTypeBySpaceAdapter.getItemTypeBySpace(feedsAdapter.getOriginalPosition(mPosition + 1));
					if (type == IGetItemTypeBySpace.Type.NORMAL) {// 下一个分割线是普通分割
						if (v_divider != null) {
							v_divider.setVisibility(View.VISIBLE);
						}

						if (v_space_divider != null) {
							v_space_divider.setVisibility(View.GONE);
						}
						return;
					} else {// 下一个分割线不是普通类型，本条目最下面的分割线不显示，按类型决定是否显示空白分割线
						if (v_divider != null) {
							v_divider.setVisibility(View.GONE);
						}

						if (v_space_divider != null) {
							// Written as an OR of the opposite conditions, this gives the same
							// result as the list version: visible only for an INDEPENDENT_TYPE
							// separator that is not suppressed by a NORMAL top away from position
							// 0.
							v_space_divider.setVisibility((type_top == IGetItemTypeBySpace.Type.NORMAL && (mPosition != 0 && feedsAdapter.getOriginalPosition(mPosition + 1) != 0) || type != IGetItemTypeBySpace.Type.INDEPENDENT_TYPE) ? View.GONE : View.VISIBLE);
						}
						return;
					}
				}
			}
		} else {
			if (v_divider != null) {
				v_divider.setVisibility(currentIsLast ? View.GONE : View.VISIBLE);
			}

			if (top_divider != null) {
				top_divider.setVisibility(upIsOrginalLastItem ? View.VISIBLE : View.GONE);
			}

			if (v_space_divider != null) {
				v_space_divider.setVisibility(View.GONE);
			}

			if (top_space_divider != null) {
				top_space_divider.setVisibility(View.GONE);
			}
			return;
		}
	}

	/**
	 * For an API-source ad with image_style 4 and type 4 on an available connection that is not
	 * Wi-Fi, the click is deferred: a DownloadReceiver waits for a DOWNLOAD_START whose URL
	 * contains attr_text, then runs handleClick once and destroys itself. In every other case
	 * handleClick runs at once. Any exception in this method is swallowed without being printed.
	 */
	private void clickSponsorTopDown(final Context context, final CRRequestConfig crRequestConfig, final OnCRClickListener onCRClickListener, boolean statics) {
		try {
			if (CRSource.isAPISource(mCRModel) && mCRModel.image_style == 4 && NetWorkStatusUtils.isNetworkAvailable(context) && !NetWorkStatusUtils.isWifi(context)) {
				if (mCRModel.type == 4) {
					// 等下载真正开始后再处理点击
					if (mDownloadReceiver != null) {
						// Destroying the previous receiver first keeps a single pending one, so
						// repeated taps do not turn into repeated clicks when the download starts.
						mDownloadReceiver.destory();
					}
					mDownloadReceiver = new DownloadReceiver(context) {
						@Override
						public void onReceive(DownloadStatus downloadStatus, DownloadConfig downloadConfig) {
							if (downloadStatus == DownloadStatus.DOWNLOAD_START && downloadConfig.url != null && downloadConfig.url.contains(mCRModel.attr_text)) {
								AbDataModel.this.handleClick(crRequestConfig, onCRClickListener, statics);
								this.destory();
								// The field is cleared only if it still points at this receiver,
								// so a newer receiver registered in the meantime stays in place.
								if (mDownloadReceiver == this) {
									mDownloadReceiver = null;
								}
							}
						}
					};
				} else {
					AbDataModel.this.handleClick(crRequestConfig, onCRClickListener, statics);
				}
			} else {
				AbDataModel.this.handleClick(crRequestConfig, onCRClickListener, statics);
			}
		} catch (Exception e) {
		}
	}

	public static ImageSize getBigImageSize(CRModel CRModel) {
		return getBigImageSize(CRModel, null);
	}

	/**
	 * Uses the server-defined big-image maximum from the model when both dimensions are positive.
	 * Otherwise it returns defaultImageSize, or the DEFAULT_BIG_IMAGE size when that is null.
	 * Example: a server maximum of 690x0 is ignored because the height is not positive, and a null
	 * model goes straight to the defaults.
	 */
	public static ImageSize getBigImageSize(CRModel CRModel, ImageSize defaultImageSize) {
		ImageSize serverDefineImageSize = null;
		if (CRModel != null) {
			int maxWidth = CRModel.getBigImageMaxWidth();
			int maxHeight = CRModel.getBigImageMaxHeight();
			if (maxWidth > 0 && maxHeight > 0) {
				serverDefineImageSize = new ImageSize(maxWidth, maxHeight);
			}
		}
		if (serverDefineImageSize == null) {
			if (defaultImageSize != null) {
				return defaultImageSize;
			}
			return ImageAdType.DEFAULT_BIG_IMAGE.getSize();
		}
		return serverDefineImageSize;
	}

	public boolean isVideoType() {
		// A missing model gives false instead of throwing.
		return mCRModel != null && mCRModel.isVideoType();
	}

	public void setViewHeight(int viewHeight) {
		this.mViewHeight = viewHeight;
	}

	public int getViewHeight() {
		return mViewHeight;
	}

	/**
	 * Per-page entry points that subclasses implement; the final handle...ItemView helpers below
	 * are the shared pieces they can call.
	 */
	public abstract View handleCommunityHomeItemView(Context context, View view, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int addImageHeight, int postion, int openProperty, int defaultPosId, int forumId, int topicId, int userId);

	public abstract void handlePregnancyHomeItemView(FeedsRecyclerAdapter feedsAdapter, Context context, CRRequestConfig crRequestConfig, BaseRecyclerViewManager.RecyclerViewHolder holder, OnCRRemoveListener onCRRemoveListener, int addImageHeight, int postion, int imageW, int imageH, int openProperty, int defaultPosId, int peroidId, int baseViewWidth, int marginHor);

	public abstract View handleHomeItemView(Context context, View view, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int addImageHeight, int imageW, int imageH, int openProperty, int defaultPosId, int noIconOpenPid, int bigTemplateOpenPid);

	public abstract View handleTopicDetailItemView(Context context, View view, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int addImageHeight, int openProperty, int defaultPosId, int peroidId);

	public abstract View handleTopicItemView(Context context, View view, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int addImageHeight, int postion, int openProperty, int defaultPosId, int forumId, int topicId, int userId);

	/**
	 * 首页样式1
	 *
	 * @param context
	 * @param feedsAdapter
	 * @param crRequestConfig
	 * @param feedsSquareItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param imageBigHeight
	 * @param defaultPostId
	 */
	public final void handleFeedsSquareItemView(final Context context, final FeedsAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final FeedsSquareItemView feedsSquareItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigHeight, final int defaultPostId) {
		try {
			// Square style: the avatar is always the fixed bundled drawable rather than the ad's
			// avatar URL, and the tag is built as a home-page tag at a 17dp line height.
			setDividerView(feedsAdapter, feedsSquareItemView.v_divider, feedsSquareItemView.top_divider, feedsSquareItemView.v_space_divider, feedsSquareItemView.top_space_divider);

			feedsSquareItemView.ivAvatar.setVisibility(View.VISIBLE);
			feedsSquareItemView.ivAvatar.setImageResource(R.drawable.apk_tata_user);

			feedsSquareItemView.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(feedsSquareItemView.tvContent, title);
			setTuiguangTag(context, feedsSquareItemView.tvTuiguang, true, feedsSquareItemView.tvContent, title, DeviceUtils.dpToPx(context, 17.0F));
			setCloseImageView(feedsSquareItemView.ivClose, crRequestConfig, onCRRemoveListener);

			// Clicked ads turn grey only when the server config sets clicked_gray to 1. The else
			// branch resets the normal colours on every bind, so a row that last showed a clicked
			// ad does not stay grey.
			if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
				feedsSquareItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				feedsSquareItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				feedsSquareItemView.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
			} else {
				feedsSquareItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				feedsSquareItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				feedsSquareItemView.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
			}

			// 以下处理要不要更换布局高度
			LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) feedsSquareItemView.llContentContainer.getLayoutParams();
			// Height and line count are reset on each bind; the small-image branch below changes
			// both.
			LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			feedsSquareItemView.tvContent.setMaxLines(2);
			// No image when image_style is -1, or when the page hides images and the server's
			// show_picture_in_text_circle is 0.
			if (mCRModel.image_style == -1 || (crRequestConfig.isHideImage() && CRController.getInstance().getCRCacheManager().getADConfig().getShow_picture_in_text_circle() == 0)) {// 不显示图片
				feedsSquareItemView.llIvImage.setVisibility(View.GONE);
				feedsSquareItemView.llImageSmall.setVisibility(View.GONE);
				feedsSquareItemView.measureGridView.setVisibility(View.GONE);
			} else if (mCRModel.image_style == 5) {// 显示了小图
				// 设置成3行
				feedsSquareItemView.tvContent.setMaxLines(3);
				feedsSquareItemView.measureGridView.setVisibility(View.GONE);
				feedsSquareItemView.llIvImage.setVisibility(View.GONE);
				String imgurl = getMainImageUrl();
				if (StringUtils.isEmpty(imgurl)) {// 不显示图片
					feedsSquareItemView.llImageSmall.setVisibility(View.GONE);
				} else {// 有图
					// The content area grows to fit the small image: a third of imageBigHeight
					// less 12dp, plus 11dp. Example at density 3 with imageBigHeight 1008: (1008 -
					// 36) / 3 + 33 = 357 px.
					LP.height = (imageBigHeight - DeviceUtils.dpToPx(context, 12.0F)) / 3 + DeviceUtils.dpToPx(context, 11.0F);
					feedsSquareItemView.llImageSmall.setVisibility(View.VISIBLE);
					ImageLoadParams imageLoadParams = new ImageLoadParams();
					imageLoadParams.d = SkinManager.getInstance().getColor(R.color.white_an);
					imageLoadParams.a = SkinManager.getInstance().getColor(R.color.black_f);
					imageLoadParams.m = ScaleType.FIT_XY;
					ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(imgurl);
					if (imageWHByUrl != null) {
						// With a size in the URL, g gets that same third (324 in the example) and
						// f scales it by the URL's width over height, e.g. 324 * 300 / 200 = 486
						// for a 300x200 image. Without a URL size neither is set.
						imageLoadParams.g = (imageBigHeight - DeviceUtils.dpToPx(context, 12.0F)) / 3;
						imageLoadParams.f = imageLoadParams.g * imageWHByUrl.getWidth() / imageWHByUrl.getHeight();
					}
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(context, feedsSquareItemView.ivImageSmall, imgurl, imageLoadParams, null);
				}
			} else {// 显示了 大图

				if (mCRModel.image_style == 3) {// 多图
					feedsSquareItemView.llIvImage.setVisibility(View.GONE);
					feedsSquareItemView.llImageSmall.setVisibility(View.GONE);
					feedsSquareItemView.measureGridView.setVisibility(View.VISIBLE);

					// Grid for image_style 3. Any grid tap counts as an ad click through the
					// config's own click listener, and with clicked_gray on the whole adapter is
					// refreshed so this row is rebound grey.
					GridViewAdapter adapter = new GridViewAdapter(context, getGridImageUrls(), false, false, imageBigHeight, DeviceUtils.dpToPx(context, 3.0F));
					feedsSquareItemView.measureGridView.setTouch(true);
					feedsSquareItemView.measureGridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							AbDataModel.this.handleClick(crRequestConfig, crRequestConfig.getOnCRClickListener());
							if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
								feedsAdapter.notifyDataSetChanged();
							}
						}
					});
					feedsSquareItemView.measureGridView.setAdapter(adapter);
				} else {
					feedsSquareItemView.llImageSmall.setVisibility(View.GONE);
					feedsSquareItemView.measureGridView.setVisibility(View.GONE);

					String imgurl = getMainImageUrl();

					if (StringUtils.isEmpty(imgurl)) {// 不显示图片
						feedsSquareItemView.llIvImage.setVisibility(View.GONE);
					} else {// 有图
						feedsSquareItemView.llIvImage.setVisibility(View.VISIBLE);
						ImageSize imageLimitSize = null;
						// myad ads use the fixed default size as the limit; other ads use the
						// server-defined size, or that same default when the server sent none.
						if (mCRModel.source.equals("myad")) {// myad 的大图直接根据宽高显示
							imageLimitSize = ImageAdType.DEFAULT_BIG_IMAGE.getSize();
						} else {
							imageLimitSize = getBigImageSize(mCRModel);
						}
						setBigImage(context, imgurl, feedsSquareItemView.llIvImage, feedsSquareItemView.ivImage, imageLimitSize, imageBigHeight, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
					}
				}

			}

			feedsSquareItemView.llContentContainer.setLayoutParams(LP);

			// A tap anywhere on the row counts as an ad click; with clicked_gray on, the adapter
			// is refreshed so the next bind reads isClicked and greys the text.
			feedsSquareItemView.rlContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);

					}
					if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
						if (feedsAdapter != null) {
							feedsAdapter.notifyDataSetChanged();
						}
					}

				}
			});
			// Called on every bind, but reportShow itself posts only once per model.
			reportShow(feedsSquareItemView.rlContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	protected final void handleRecyclerFeedsRectItemView(final Context context, final FeedsRecyclerAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final FeedsRectHolder feedsRectItemHolder, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth, final int imageSmallWidth, final int contentHeight, final int avatarSize, final boolean isFromHome) {
		try {
			// Recycler rect items set only the top dividers, then run the shared holder binding
			// with statics on.
			setDividerView(feedsAdapter, null, feedsRectItemHolder.top_divider, null, feedsRectItemHolder.top_space_divider);
			this.handleRectItemView(context, crRequestConfig, feedsRectItemHolder, onCRClickListener, onCRRemoveListener, imageBigWidth, imageSmallWidth, contentHeight, avatarSize, isFromHome, true);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 首页样式2
	 *
	 * @param context
	 * @param feedsAdapter
	 * @param crRequestConfig
	 * @param feedsRectItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param imageBigWidth
	 * @param imageSmallWidth
	 * @param contentHeight
	 * @param avatarSize
	 * @param isFromHome
	 * @param statics
	 */
	public final void handleFeedsRectItemView(final Context context, final FeedsAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final FeedsRectItemView feedsRectItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth, final int imageSmallWidth, final int contentHeight, final int avatarSize, final boolean isFromHome, boolean statics) {
		try {
			setDividerView(feedsAdapter, feedsRectItemView.v_divider, feedsRectItemView.top_divider, feedsRectItemView.v_space_divider, feedsRectItemView.top_space_divider);
			this.handleRectItemView(context, crRequestConfig, feedsRectItemView, onCRClickListener, onCRRemoveListener, imageBigWidth, imageSmallWidth, contentHeight, avatarSize, isFromHome, statics);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Shared body for list and recycler rect items. Unlike the square style it loads the real
	 * avatar, shows a subtitle on home pages, and greys the text views directly on click instead
	 * of refreshing an adapter. The show is reported only when statics is true and the config asks
	 * for automatic statistics.
	 */
	protected final void handleRectItemView(final Context context, final CRRequestConfig crRequestConfig, final FeedsRectHolder holder, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth, final int imageSmallWidth, final int contentHeight, final int avatarSize, final boolean isFromHome, boolean statics) {

		try {
			setIvAvatar(context, holder.ivAvatar, crRequestConfig.isShowIcon(), avatarSize);

			holder.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(holder.tvContent, title);
			if (isFromHome) {
				final FeedsRectHolder viewHolder = holder;

				// 标题只有一行时副标题可显示两行
				holder.tvContent.post(new Runnable() {

					@Override
					public void run() {
						// getLineCount is meaningful only after layout, which is why this runs in
						// a posted Runnable; the subtitle text comes from the model's content
						// field rather than getContent.
						int maxLine = viewHolder.tvContent.getLineCount() > 1 ? 1 : 2;
						viewHolder.tvSubContent.setMaxLines(maxLine);
						setTitleView(viewHolder.tvSubContent, getCRModel().content);
					}
				});
			} else {
				holder.tvSubContent.setVisibility(View.GONE);
			}

			setCloseImageView(holder.ivClose, crRequestConfig, onCRRemoveListener);
			if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
				holder.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				holder.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				holder.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
			} else {
				holder.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				holder.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				holder.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
			}

			// 以下处理要不要更换布局高度
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) holder.llContentContainer.getLayoutParams();
			// Heights, widths, line limits and paddings are reset on every bind; the small-image
			// branch changes them.
			LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			ViewGroup.LayoutParams LPButtoms = holder.llAvatarBottom.getLayoutParams();
			LPButtoms.width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.tvContent.setMaxLines(2);
			holder.tvContent.setPadding(0, 0, 0, DeviceUtils.dpToPx(context, 6.0F));
			holder.llAvatarBottom.setPadding(0, 0, 0, 0);
			if (mCRModel.image_style == -1 || (crRequestConfig.isHideImage() && CRController.getInstance().getCRCacheManager().getADConfig().getShow_picture_in_text_circle() == 0)) {// 不显示图片
				holder.tvContent.setPadding(0, 0, 0, 0);
				holder.llIvImage.setVisibility(View.GONE);
				holder.llImageSmall.setVisibility(View.GONE);
				holder.measureGridView.setVisibility(View.GONE);
			} else if (mCRModel.image_style == 5) {// 显示了小图
				holder.tvContent.setPadding(0, 0, 0, 0);
				holder.tvContent.setMaxLines(3);
				holder.measureGridView.setVisibility(View.GONE);
				holder.llIvImage.setVisibility(View.GONE);
				String imgurl = getMainImageUrl();
				if (StringUtils.isEmpty(imgurl)) {// 不显示图片
					holder.llImageSmall.setVisibility(View.GONE);
				} else {// 有图
					holder.llImageSmall.setVisibility(View.VISIBLE);
					ImageLoadParams imageLoadParams = new ImageLoadParams();
					imageLoadParams.d = SkinManager.getInstance().getColor(R.color.white_an);
					imageLoadParams.a = SkinManager.getInstance().getColor(R.color.black_f);
					imageLoadParams.m = ScaleType.FIT_CENTER;
					ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(imgurl);
					if (imageWHByUrl != null) {
						imageLoadParams.g = (imageBigWidth - DeviceUtils.dpToPx(context, 12.0F)) / 3;
						imageLoadParams.f = imageLoadParams.g * imageWHByUrl.getWidth() / imageWHByUrl.getHeight();
					}
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(context, holder.ivImageSmall, imgurl, imageLoadParams, null);

					// The title's room beside the small image is imageBigWidth minus
					// imageSmallWidth. Example: 1000 - 300 = 700 px; if the title needs at most
					// two lines at 700 px, the content area becomes contentHeight less 20dp and
					// the bottom row narrows to 700 px with a -15dp right padding, otherwise the
					// area is contentHeight plus 4dp.
					int titleLineTwoWidth = imageBigWidth - imageSmallWidth;
					if (ViewUtil.getTextViewLineCount(holder.tvContent, title, titleLineTwoWidth) <= 2) {
						LP.height = contentHeight - DeviceUtils.dpToPx(context, 20.0F);

						LPButtoms.width = titleLineTwoWidth;
						holder.llAvatarBottom.setPadding(0, 0, DeviceUtils.dpToPx(context, -15.0F), 0);

					} else {
						LP.height = contentHeight + DeviceUtils.dpToPx(context, 4.0F);
					}
					// A call_down_title longer than four characters limits the bottom row's
					// tv_name view to four ems with a trailing ellipsis; shorter titles leave the
					// view as it is.
					if (!TextUtils.isEmpty(getCRModel().call_down_title) && holder.llAvatarBottom != null) {
						TextView tvDown = (TextView) holder.llAvatarBottom.findViewById(R.id.tv_name);
						if (tvDown != null) {
							if (getCRModel().call_down_title.length() > 4) {
								tvDown.setMaxEms(4);
								tvDown.setEllipsize(TruncateAt.END);
							}
						}
					}
				}
			} else {// 显示了 大图
				if (mCRModel.image_style == 3) {// 多图
					holder.llIvImage.setVisibility(View.GONE);
					holder.llImageSmall.setVisibility(View.GONE);
					holder.measureGridView.setVisibility(View.VISIBLE);

					// Grid taps count as clicks through the passed listener and grey the text
					// directly when clicked_gray is 1.
					GridViewAdapter adapter = new GridViewAdapter(context, getGridImageUrls(), true, true, imageBigWidth, DeviceUtils.dpToPx(context, 3.0F));
					holder.measureGridView.setTouch(true);
					holder.measureGridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
							if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
								holder.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
								holder.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
								holder.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
							}
						}
					});
					holder.measureGridView.setAdapter(adapter);
				} else {
					holder.llImageSmall.setVisibility(View.GONE);
					holder.measureGridView.setVisibility(View.GONE);

					String imgurl = getMainImageUrl();
					if (StringUtils.isEmpty(imgurl)) {// 不显示图片
						holder.llIvImage.setVisibility(View.GONE);
					} else {// 有图
						holder.llIvImage.setVisibility(View.VISIBLE);

						ImageSize imageLimitSize = null;
						if (mCRModel.source.equals("myad")) {// myad 的大图直接根据宽高显示
							imageLimitSize = ImageAdType.DEFAULT_BIG_IMAGE.getSize();
						} else {
							imageLimitSize = getBigImageSize(mCRModel);
						}
						setBigImage(context, imgurl, null, holder.ivImage, imageLimitSize, imageBigWidth, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
					}
				}

			}

			// Both adjusted params are applied only after all branches, so each branch's changes
			// take effect together.
			holder.llContentContainer.setLayoutParams(LP);
			holder.llAvatarBottom.setLayoutParams(LPButtoms);

			holder.rlContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					}
					if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
						holder.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
						holder.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
						holder.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));

					}
				}
			});
			if (statics && crRequestConfig.isNeedAutoStatistics()) {
				reportShow(holder.rlContainer, crRequestConfig);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	protected final void handleRectItemView(final Context context, final CRRequestConfig crRequestConfig, final FeedsRectItemView feedsRectItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth, final int imageSmallWidth, final int contentHeight, final int avatarSize, final boolean isFromHome, boolean statics) {
		// Wraps the plain item view in a FeedsRectHolder built from its container, so list rows
		// share the holder-based binding.
		FeedsRectHolder viewHolder = new FeedsRectHolder(feedsRectItemView.rlContainer, crRequestConfig, imageSmallWidth, contentHeight);
		this.handleRectItemView(context, crRequestConfig, viewHolder, onCRClickListener, onCRRemoveListener, imageBigWidth, imageSmallWidth, contentHeight, avatarSize, isFromHome, statics);
	}

	/**
	 * 视频大图
	 *
	 * @param context
	 * @param feedsAdapter
	 * @param crRequestConfig
	 * @param feedsRectVideoItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 * @param size
	 * @param imageBigWidth
	 * @param avatarSize
	 * @param playStatusB
	 * @param playStatusC
	 * @param playStatusA
	 */
	public final void handleFeedsRectVideoItemView(final Context context, final FeedsAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final FeedsRectVideoItemView feedsRectVideoItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final ImageSize size, final int imageBigWidth, final int avatarSize, final int playStatusB, final int playStatusC, final int playStatusA) {
		try {
			// Dividers and header are set first; the video area depends on the page's image
			// setting and on show_picture_in_text_circle.
			setDividerView(feedsAdapter, feedsRectVideoItemView.v_divider, feedsRectVideoItemView.top_divider, feedsRectVideoItemView.v_space_divider, feedsRectVideoItemView.top_space_divider);

			if (crRequestConfig.isShowIcon()) {
				feedsRectVideoItemView.ivAvatar.setVisibility(View.VISIBLE);
				feedsRectVideoItemView.ivAvatar.setImageResource(R.drawable.apk_tata_user);
			} else {
				feedsRectVideoItemView.ivAvatar.setVisibility(View.GONE);
			}

			feedsRectVideoItemView.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(feedsRectVideoItemView.tvContent, title);
			setTuiguangTag(context, feedsRectVideoItemView.tvTuiguang, true, feedsRectVideoItemView.tvContent, title, DeviceUtils.dpToPx(context, 17.0F));
			setCloseImageView(feedsRectVideoItemView.ivClose, crRequestConfig, onCRRemoveListener);

			if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
				feedsRectVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				feedsRectVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				feedsRectVideoItemView.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
			} else {
				feedsRectVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				feedsRectVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				feedsRectVideoItemView.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
			}

			// The video is hidden when the page hides images and show_picture_in_text_circle is
			// not 1.
			if (crRequestConfig.isHideImage() && CRController.getInstance().getCRCacheManager().getADConfig().getShow_picture_in_text_circle() != 1) {// 不显示图片
				feedsRectVideoItemView.mJCAdVideoView.setVisibility(View.GONE);
			} else {// 显示了 大图
				// A VideoPlayStatus must exist under mPosition before setVideoView reads it from
				// the same map. An existing status is kept, so whatever it holds carries over when
				// the row is rebound.
				if (crRequestConfig.getVideoPlayStatusMaps().get(mPosition) == null) {
					crRequestConfig.getVideoPlayStatusMaps().put(mPosition, new VideoPlayStatus(context, crRequestConfig.getUniqueVideoId()));
				}
				String imgurl = getMainImageUrl();

				RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) feedsRectVideoItemView.mJCAdVideoView.getLayoutParams();
				LP.width = imageBigWidth;
				// Height from the given size ratio: 1080 wide with a 16x9 size gives 1080 * 9 / 16
				// = 607.
				LP.height = LP.width * size.getHeight() / size.getWidth();
				feedsRectVideoItemView.mJCAdVideoView.setLayoutParams(LP);

				feedsRectVideoItemView.mJCAdVideoView.setVisibility(View.VISIBLE);

				// The video view gets the cover image, the video and the finish title, and a
				// scroll listener built from the config's feeds list view.
				setVideoView(context, feedsRectVideoItemView.mJCAdVideoView, feedsRectVideoItemView.rlContainer, crRequestConfig, new VideoViewInfo(imgurl, mCRModel.video, "", "", mCRModel.video_finish_title, ""), new VideoViewSetInfo(false, true, false, true, false, LP.width, LP.height), onCRClickListener, feedsRectVideoItemView.mJCAdVideoView.getVideoScrollListener(crRequestConfig.getFeedsListView()), playStatusA, playStatusB, playStatusC);

			}
			feedsRectVideoItemView.rlContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					}
					if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
						feedsRectVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
						feedsRectVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
						feedsRectVideoItemView.tvContent.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
					}
				}
			});
			reportShow(feedsRectVideoItemView.rlContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	public final void handlerNoImageLiveItemView(final Context context, final FeedsAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final AdNoImageLiveItemView adNoImageLiveItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener) {
		// This method has no try block, so an exception here reaches the caller.
		setDividerView(feedsAdapter, adNoImageLiveItemView.v_divider, adNoImageLiveItemView.top_divider, adNoImageLiveItemView.v_space_divider, adNoImageLiveItemView.top_space_divider);
		String title = this.getTitle();
		TextView tvTag = adNoImageLiveItemView.mBottomView.mTvTag;
		TextView tvTitle = adNoImageLiveItemView.tvTitle;
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
		setTuiguangTag(context, tvTag, true, tvTitle, title, DeviceUtils.dpToPx(context, 17.0F));

		if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
			tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
		} else {
			tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
		}
		// The bottom bar owns the close control and receives mPosition for removal.
		adNoImageLiveItemView.mBottomView.setOnCloseListener(mCRModel, true, onCRRemoveListener, mPosition);

		if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
			tvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
		} else {
			tvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
		}

		adNoImageLiveItemView.vLayoutContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
				// With clicked_gray on, the title and the bottom bar turn grey at once, without
				// waiting for a rebind.
				if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
					tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
					adNoImageLiveItemView.mBottomView.setOnClickColor(mCRModel);
				}
			}
		});
		this.reportShow(adNoImageLiveItemView, crRequestConfig);

	}

	/**
	 * 处理 有图 直播 条目，首页样式3
	 *
	 * @param context
	 * @param feedsAdapter
	 * @param crRequestConfig
	 * @param adPeriodLiveItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param imageBigHeight
	 */
	public final void handleLiveItemView(final Context context, final FeedsAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final AdPeriodLiveItemView adPeriodLiveItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigHeight) {
		try {
			// List dividers first, then the shared period-live binding.
			setDividerView(feedsAdapter, adPeriodLiveItemView.v_divider, adPeriodLiveItemView.top_divider, adPeriodLiveItemView.v_space_divider, adPeriodLiveItemView.top_space_divider);

			this.handlePeriodLive(context, adPeriodLiveItemView, crRequestConfig, onCRRemoveListener, onCRClickListener, imageBigHeight);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 设置和直播类似（全内容可点击）
	 *
	 * @param context
	 * @param feedsRecyclerAdapter
	 * @param crRequestConfig
	 * @param recyclerAdPregnancyLiveItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 * @param imageBigHeight
	 */
	public final void handleLivePregnancyItemView(final Context context, final FeedsRecyclerAdapter feedsRecyclerAdapter, final CRRequestConfig crRequestConfig, final AdPregnancyLiveItemView recyclerAdPregnancyLiveItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigHeight) {
		try {
			// Two divider schemes: the new home style switches the _new views by whether a
			// business item follows, while the old style only hides the top space for the first
			// ad.
			final boolean isYbb4HomeNew = crRequestConfig.isYbb4HomeNew();
			final boolean isFirstItem = feedsRecyclerAdapter.checkCurrentIsfirstAd(mPosition);
			if (isYbb4HomeNew) {
				{// 新版首页样式
					if (feedsRecyclerAdapter.nextIsFirstBusinessData(mPosition)) {
						recyclerAdPregnancyLiveItemView.iv_top_space_new.setVisibility(isFirstItem ? View.GONE : View.VISIBLE);// 第一个广告隐藏顶部间隔
						recyclerAdPregnancyLiveItemView.iv_divider_new.setVisibility(View.VISIBLE);
					} else {
						recyclerAdPregnancyLiveItemView.iv_top_space_new.setVisibility(View.VISIBLE);
						recyclerAdPregnancyLiveItemView.iv_divider_new.setVisibility(View.GONE);
					}
					recyclerAdPregnancyLiveItemView.iv_top_space.setVisibility(View.GONE);
				}
			} else {
				recyclerAdPregnancyLiveItemView.iv_top_space.setVisibility(isFirstItem ? View.GONE : View.VISIBLE);// 第一个广告隐藏顶部间隔
			}

			String title = getTitle();
			setTuiguangTag(context, recyclerAdPregnancyLiveItemView.getTvTag(), true, recyclerAdPregnancyLiveItemView.getTvTitle(), title, DeviceUtils.dpToPx(context, 17.0F));
			// setTag receives the same text-or-icon decision that setTuiguangTag made, computed
			// for the home page.
			recyclerAdPregnancyLiveItemView.setTag(showTextTag(true, mCRModel), mCRModel);
			recyclerAdPregnancyLiveItemView.setClose(mCRModel, mPosition, onCRRemoveListener);

			recyclerAdPregnancyLiveItemView.setTitle(title);
			String imgurl = getMainImageUrl();

			if (StringUtils.isEmpty(imgurl)) {// 不显示图片
				recyclerAdPregnancyLiveItemView.ivLive.setVisibility(View.GONE);
			} else {// 有图
				recyclerAdPregnancyLiveItemView.ivLive.setVisibility(View.VISIBLE);
				// A size in the URL serves as the limit, so the image keeps its own ratio; without
				// one the server or default big-image size applies.
				ImageSize imageLimitSize = UrlUtil.getImageWHByUrl(imgurl);
				if (imageLimitSize == null) {
					imageLimitSize = getBigImageSize(mCRModel);
				}
				setBigImage(context, imgurl, null, recyclerAdPregnancyLiveItemView.ivLive, imageLimitSize, imageBigHeight, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
			}
			recyclerAdPregnancyLiveItemView.vLayoutContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
				}
			});
			// The show is reported only with automatic statistics; exceptions anywhere in this
			// method are swallowed without being printed.
			if (crRequestConfig.isNeedAutoStatistics()) {
				this.reportShow(recyclerAdPregnancyLiveItemView, crRequestConfig);
			}
		} catch (Exception e) {
		}
	}

	protected final void handleRecyclerRectVideoItemView(final Context context, final FeedsRecyclerAdapter adapter, final CRRequestConfig crRequestConfig, final RecyclerRectVideoholder holder, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int ordinalOffset, final int imageBigWidth, final int avatarSize, final int playStatusB, final int playStatusC, final int playStatusA, final boolean isFromHome, boolean isShowDivider) {
		try {
			// The bottom divider is passed as null, so only the top divider follows isShowDivider.
			setDividerView(isFromHome, null, isShowDivider, holder.top_divider);

			setIvAvatar(context, holder.ivAvatar, crRequestConfig.isShowIcon(), avatarSize);

			holder.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(holder.tvContent, title);
			setTuiguangTag(context, holder.tvTuiguang, true, holder.tvContent, title, DeviceUtils.dpToPx(context, 17.0F));
			setCloseImageView(holder.ivClose, crRequestConfig, onCRRemoveListener);

			// The play status lives under mPosition + 100000, and the same key goes to
			// setVideoView as postionB, which uses it for both the status lookup and the scroll
			// listener.
			if (crRequestConfig.getVideoPlayStatusMaps().get(mPosition + 100000) == null) {
				crRequestConfig.getVideoPlayStatusMaps().put(mPosition + 100000, new VideoPlayStatus(context, crRequestConfig.getUniqueVideoId()));
			}
			String imgurl = getMainImageUrl();
			ImageSize imageLimitSize = getBigImageSize(mCRModel);
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) holder.mJCAdVideoView.getLayoutParams();
			LP.width = imageBigWidth;
			// Height from the big-image size ratio, e.g. a server size of 690x388 at 1080 wide
			// gives 607.
			LP.height = imageLimitSize.getHeight() * LP.width / imageLimitSize.getWidth();
			holder.mJCAdVideoView.setLayoutParams(LP);
			holder.mJCAdVideoView.setVisibility(View.VISIBLE);

			// Argument order for the recycler overload: ordinal plus ordinalOffset, the offset
			// key, 1, then playStatusA, B and C for initPlayStatues.
			setVideoView(context, holder.mJCAdVideoView, holder.rlContainer, crRequestConfig, new VideoViewInfo(imgurl, mCRModel.video, "", "", mCRModel.video_finish_title, ""), new VideoViewSetInfo(false, true, false, true, false, LP.width, LP.height), onCRClickListener, holder.mJCAdVideoView.getRecycleVideoScrollListener(crRequestConfig.getRecyclerView()), mCRModel.ordinal.intValue() + ordinalOffset, mPosition + 100000, 1, playStatusA, playStatusB, playStatusC);

			holder.rlContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
				}
			});
			if (crRequestConfig.isNeedAutoStatistics()) {
				reportShow(holder.rlContainer, crRequestConfig);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	// 处理周期 直播 条目
	public void handlePeriodLive(final Context context, final AdPeriodLiveItemView adPeriodLiveItemView, final CRRequestConfig crRequestConfig, final OnCRRemoveListener onCRRemoveListener, final OnCRClickListener onCRClickListener, final int imageBigWidth) {

		// Text, tag and title colour are set only when the item has a title view.
		String title = this.getTitle();
		TextView tvTag = adPeriodLiveItemView.mBottomView.mTvTag;
		TextView tvTitle = adPeriodLiveItemView.tvTitle;
		if (tvTitle != null) {
			tvTitle.setText(title);
			setTuiguangTag(context, tvTag, true, tvTitle, title, DeviceUtils.dpToPx(context, 17.0F));


			if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
				tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
			} else {
				tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
			}
		}
		adPeriodLiveItemView.mBottomView.setOnCloseListener(mCRModel, true, onCRRemoveListener, mPosition);
		// The bottom bar's click colour is applied on every bind as well as after a tap.
		adPeriodLiveItemView.mBottomView.setOnClickColor(mCRModel);
		String imgurl = this.getMainImageUrl();
		if (StringUtils.isEmpty(imgurl)) {// 不显示图片
			adPeriodLiveItemView.ivLive.setVisibility(View.GONE);
		} else {// 有图
			adPeriodLiveItemView.ivLive.setVisibility(View.VISIBLE);
			// Same limit choice as the pregnancy live item: URL size first, then the big-image
			// size.
			ImageSize imageLimitSize = UrlUtil.getImageWHByUrl(imgurl);
			if (imageLimitSize == null) {
				imageLimitSize = getBigImageSize(mCRModel);
			}
			setBigImage(context, imgurl, null, adPeriodLiveItemView.ivLive, imageLimitSize, imageBigWidth, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
		}
		adPeriodLiveItemView.vLayoutContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
				if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
					tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
					adPeriodLiveItemView.mBottomView.setOnClickColor(mCRModel);
				}
			}
		});
		// There is no statistics guard here; reportShow runs on every bind and posts once per
		// model.
		this.reportShow(adPeriodLiveItemView, crRequestConfig);
	}

	/**
	 * 
	 * 首页 大图，首页样式4
	 * 
	 * @param context
	 * @param crRequestConfig
	 * @param feedsVTItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param likeDenominator
	 * @param setLikeViewSize
	 * @param isFromHome
	 * @param isShowDivider
	 */
	public final void handleFeedsVTItemView(final Context context, final CRRequestConfig crRequestConfig, final FeedsVTItemView feedsVTItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int likeDenominator, final int setLikeViewSize, boolean isFromHome, boolean isShowDivider) {
		try {
			// likeDenominator is the width passed to setBigImage, and setLikeViewSize the avatar
			// size.
			setDividerView(isFromHome, feedsVTItemView.v_divider, isShowDivider, feedsVTItemView.top_divider);

			setIvAvatar(context, feedsVTItemView.ivAvatar, crRequestConfig.isShowIcon(), setLikeViewSize);

			feedsVTItemView.tvName.setText(getUserName());
			if (!TextUtils.isEmpty(getTitle())) {
				feedsVTItemView.tvContent.setText(this.getTitle());
				feedsVTItemView.tvContent.setVisibility(View.VISIBLE);
			} else {
				feedsVTItemView.tvContent.setVisibility(View.GONE);
			}
			// isFromHome false means the text tag is always used, so the empty content and zero
			// line height are never read.
			setTuiguangTag(context, feedsVTItemView.tvTuiguang, false, feedsVTItemView.tvContent, "", 0);
			setCloseImageView(feedsVTItemView.ivClose, crRequestConfig, onCRRemoveListener);

			if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
				feedsVTItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				feedsVTItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
			} else {
				feedsVTItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				feedsVTItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
			}

			String imgurl = getMainImageUrl();
			if (StringUtils.isEmpty(imgurl)) {// 不显示图片
				feedsVTItemView.ivImage.setVisibility(View.GONE);
			} else {// 有图
				feedsVTItemView.ivImage.setVisibility(View.VISIBLE);
				ImageSize imageLimitSize = null;
				if (mCRModel.source.equals("myad")) {// myad 的大图直接根据宽高显示
					imageLimitSize = ImageAdType.DEFAULT_BIG_IMAGE.getSize();
				} else {
					imageLimitSize = getBigImageSize(mCRModel);
				}
				setBigImage(context, imgurl, null, feedsVTItemView.ivImage, imageLimitSize, likeDenominator, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
			}
			feedsVTItemView.rlContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					}

					if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
						feedsVTItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
						feedsVTItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
					}
				}
			});
			reportShow(feedsVTItemView.rlContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * 
	 * 首页 大图，首页样式5
	 * 
	 * @param context
	 * @param crRequestConfig
	 * @param feedsVTVideoItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 * @param imageBigWidth
	 * @param avatarSize
	 * @param playStatusB
	 * @param playStatusC
	 * @param playStatusA
	 * @param isFromHome
	 * @param isShowDivider
	 */
	public final void handleFeedsVTVideoItemView(final Context context, final CRRequestConfig crRequestConfig, final FeedsVTVideoItemView feedsVTVideoItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth, final int avatarSize, final int playStatusB, final int playStatusC, final int playStatusA, boolean isFromHome, boolean isShowDivider) {
		try {
			// Same header steps as the other video styles, with the content text hidden.
			setDividerView(isFromHome, feedsVTVideoItemView.v_divider, isShowDivider, feedsVTVideoItemView.top_divider);

			setIvAvatar(context, feedsVTVideoItemView.ivAvatar, crRequestConfig.isShowIcon(), avatarSize);

			feedsVTVideoItemView.tvName.setText(getUserName());

			feedsVTVideoItemView.tvContent.setVisibility(View.GONE);

			setTuiguangTag(context, feedsVTVideoItemView.tvTuiguang, false, feedsVTVideoItemView.tvContent, "", 0);

			setCloseImageView(feedsVTVideoItemView.ivClose, crRequestConfig, onCRRemoveListener);

			if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
				feedsVTVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				feedsVTVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
			} else {
				feedsVTVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				feedsVTVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
			}

			// The status is stored under mPosition before setVideoView reads it back.
			if (crRequestConfig.getVideoPlayStatusMaps().get(mPosition) == null) {
				crRequestConfig.getVideoPlayStatusMaps().put(mPosition, new VideoPlayStatus(context, crRequestConfig.getUniqueVideoId()));
			}
			String imgurl = getMainImageUrl();
			ImageSize imageLimitSize = getBigImageSize(mCRModel);
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) feedsVTVideoItemView.mJCAdVideoView.getLayoutParams();
			LP.width = imageBigWidth;
			LP.height = imageLimitSize.getHeight() * LP.width / imageLimitSize.getWidth();
			feedsVTVideoItemView.mJCAdVideoView.setLayoutParams(LP);
			feedsVTVideoItemView.mJCAdVideoView.setVisibility(View.VISIBLE);

			// Unlike the rect video style, the title goes into VideoViewInfo and VideoViewSetInfo
			// uses a different flag set.
			setVideoView(context, feedsVTVideoItemView.mJCAdVideoView, feedsVTVideoItemView.rlContainer, crRequestConfig, new VideoViewInfo(imgurl, mCRModel.video, "", mCRModel.getTitle(), "", ""), new VideoViewSetInfo(true, false, true, false, false, LP.width, LP.height), onCRClickListener, feedsVTVideoItemView.mJCAdVideoView.getVideoScrollListener(crRequestConfig.getFeedsListView()), playStatusA, playStatusB, playStatusC);
			feedsVTVideoItemView.rlContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					}
					if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
						feedsVTVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
						feedsVTVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
					}
				}
			});
			reportShow(feedsVTVideoItemView.rlContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	public final void handleFeedsTabVideoItemView(final Context context, final CRRequestConfig crRequestConfig, final FeedsTabVideoItemView feedsVTVideoItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth, final int imageBigHeight, final int iconOpenPId, final int openProperty, final int defaultPosId, boolean isFromHome, boolean isShowDivider) {
		try {
			// Binds the header row, tag and close button, makes sure a play status exists under
			// mPosition, and then reports the show.
			setDividerView(isFromHome, feedsVTVideoItemView.v_divider, isShowDivider, feedsVTVideoItemView.top_divider);

			setIvAvatar(context, feedsVTVideoItemView.ivAvatar, crRequestConfig.isShowIcon(), imageBigHeight);

			feedsVTVideoItemView.tvName.setText(getUserName());

			feedsVTVideoItemView.tvContent.setVisibility(View.GONE);

			setTuiguangTag(context, feedsVTVideoItemView.tvTuiguang, false, feedsVTVideoItemView.tvContent, "", 0);

			setCloseImageView(feedsVTVideoItemView.ivClose, crRequestConfig, onCRRemoveListener);

			if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
				feedsVTVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
				feedsVTVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
			} else {
				feedsVTVideoItemView.tvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
				feedsVTVideoItemView.tvTuiguang.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
			}

			if (crRequestConfig.getVideoPlayStatusMaps().get(mPosition) == null) {
				crRequestConfig.getVideoPlayStatusMaps().put(mPosition, new VideoPlayStatus(context, crRequestConfig.getUniqueVideoId()));
			}
			getMainImageUrl();
			getBigImageSize(mCRModel);
			reportShow(feedsVTVideoItemView.rlContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * 首页右图，首页样式6
	 *
	 * @param context
	 * @param feedsAdapter
	 * @param crRequestConfig
	 * @param rightPicTextItemView
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param setLikeViewSize
	 * @param isFromHome
	 * @param isShowDivider
	 */
	public final void handleRightPicTextItemView(final Context context, final FeedsAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final RightPicTextItemView rightPicTextItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int setLikeViewSize, boolean isFromHome, boolean isShowDivider) {
		try {
			setDividerView(isFromHome, rightPicTextItemView.v_divider, isShowDivider, rightPicTextItemView.top_divider);

			rightPicTextItemView.tvName.setText(getUserName());
			// The title shown here comes from getContent, not getTitle.
			final String title = getContent();

			// The new home style enlarges the title to 19sp with 2dp of extra line spacing.
			if (crRequestConfig.isYbb4HomeNew()) {
				rightPicTextItemView.tvTitle.setTextSize(19.0F);
				rightPicTextItemView.tvTitle.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, rightPicTextItemView.getResources().getDisplayMetrics()), 1.0f);
			}
			rightPicTextItemView.tvTitle.setText(title);

			setTuiguangTag(context, rightPicTextItemView.tvTuiguang, true, rightPicTextItemView.tvTitle, title, DeviceUtils.dpToPx(context, 17.0F));

			String imgurl = getMainImageUrl();
			ImageLoadParams imageLoadParams = new ImageLoadParams();
			imageLoadParams.b = R.color.black_f;
			imageLoadParams.c = R.color.black_f;
			imageLoadParams.a = R.color.black_f;
			imageLoadParams.h = setLikeViewSize;
			imageLoadParams.m = ScaleType.FIT_XY;
			ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(imgurl);

			// URL size first, then the big-image size; g is fixed at 75dp and f follows the ratio.
			// Example at density 3: g = 225, and a 300x200 URL gives f = 225 * 300 / 200 = 337.
			if (imageWHByUrl == null) {
				imageWHByUrl = getBigImageSize(mCRModel);
			}
			if (imageWHByUrl != null) {
				imageLoadParams.g = DeviceUtils.dpToPx(context, 75.0F);
				imageLoadParams.f = imageLoadParams.g * imageWHByUrl.getWidth() / imageWHByUrl.getHeight();
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(context, rightPicTextItemView.ivImage, imgurl, imageLoadParams, null);

			setCloseImageView(rightPicTextItemView.ivClose, crRequestConfig, onCRRemoveListener);

			rightPicTextItemView.llContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					}

					try {
						// A DataFeedsAdapter also receives onClickEvent for this position after
						// the ad click.
						if (feedsAdapter != null && feedsAdapter instanceof DataFeedsAdapter) {
							((DataFeedsAdapter) feedsAdapter).onClickEvent(mPosition);
						}
					} catch (Exception e1) {
						ThrowableExtension.printStackTrace(e1);
					}

				}
			});
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 话题详情，样式7
	 *
	 * @param context
	 * @param crRequestConfig
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param imageBigHeight
	 */
	public final void handleSponsorTopImgItemView(final Context context, final CRRequestConfig crRequestConfig, final SponsorTopImgItemView sponsorTopImgItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigHeight, boolean isFromHome, boolean isShowDivider) {
		try {
			// The avatar is always shown at 40dp here, whatever the config's isShowIcon says.
			setDividerView(isFromHome, sponsorTopImgItemView.v_divider, isShowDivider, sponsorTopImgItemView.top_divider);

			setIvAvatar(context, sponsorTopImgItemView.ivAvatar, true, DeviceUtils.dpToPx(context, 40.0F));

			sponsorTopImgItemView.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(sponsorTopImgItemView.tvContent, title);
			setTuiguangTag(context, sponsorTopImgItemView.tvTuiguang, false, sponsorTopImgItemView.tvContent, title, 0);
			setCloseImageView(sponsorTopImgItemView.ivClose, crRequestConfig, onCRRemoveListener);

			sponsorTopImgItemView.llContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					} catch (Exception e1) {
						ThrowableExtension.printStackTrace(e1);
					}

				}
			});

			// image_style 0 shows one big image, any style other than 0 and 5 shows the grid, and
			// style 5 leaves both views as they are.
			if (mCRModel.image_style == 0) {// 大图
				sponsorTopImgItemView.measureGridView.setVisibility(View.GONE);
				String imgurl = this.getMainImageUrl();

				if (StringUtils.isEmpty(imgurl)) {// 不显示图片
					sponsorTopImgItemView.ivImage.setVisibility(View.GONE);
				} else {// 有图
					sponsorTopImgItemView.ivImage.setVisibility(View.VISIBLE);

					ImageSize imageLimitSize = null;
					if (mCRModel.source.equals("myad")) {// myad 的大图直接根据宽高显示
						imageLimitSize = ImageAdType.DEFAULT_BIG_IMAGE.getSize();
					} else {
						imageLimitSize = getBigImageSize(mCRModel);
					}
					setBigImage(context, imgurl, null, sponsorTopImgItemView.ivImage, imageLimitSize, imageBigHeight, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
				}
			} else if (mCRModel.image_style != 5) {
				sponsorTopImgItemView.ivImage.setVisibility(View.GONE);
				sponsorTopImgItemView.measureGridView.setVisibility(View.VISIBLE);
				GridViewAdapter adapter = new GridViewAdapter(context, getGridImageUrls(), true, true, imageBigHeight, DeviceUtils.dpToPx(context, 3.0F));
				sponsorTopImgItemView.measureGridView.setTouch(true);
				sponsorTopImgItemView.measureGridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
						} catch (Exception e1) {
							ThrowableExtension.printStackTrace(e1);
						}

					}
				});
				sponsorTopImgItemView.measureGridView.setAdapter(adapter);

			}

			reportShow(sponsorTopImgItemView.llContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * 话题详情，首页样式
	 */
	public final void handleSponsorTopDetailStyle5ItemView(final Context context, final CRRequestConfig crRequestConfig, final SponsorTopDetailItemStyle5 sponsorTopDetailStyle5ItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigHeight, boolean isFromHome, boolean isShowDivider) {
		try {
			setDividerView(isFromHome, sponsorTopDetailStyle5ItemView.v_divider, isShowDivider, sponsorTopDetailStyle5ItemView.top_divider);

			setIvAvatar(context, sponsorTopDetailStyle5ItemView.ivAvatar, true, DeviceUtils.dpToPx(context, 40.0F));

			sponsorTopDetailStyle5ItemView.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(sponsorTopDetailStyle5ItemView.tvContent, title);
			setTuiguangTag(context, sponsorTopDetailStyle5ItemView.tvTuiguang, false, sponsorTopDetailStyle5ItemView.tvContent, title, 0);
			setCloseImageView(sponsorTopDetailStyle5ItemView.ivClose, crRequestConfig, onCRRemoveListener);

			sponsorTopDetailStyle5ItemView.llContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					} catch (Exception e1) {
						ThrowableExtension.printStackTrace(e1);
					}
				}
			});

			// 不同原生广告的定制样式
			{
				String content = getContent();
				if (StringUtils.isEmpty(content)) {
					sponsorTopDetailStyle5ItemView.tvDes.setVisibility(View.GONE);
				} else {
					sponsorTopDetailStyle5ItemView.tvDes.setVisibility(View.VISIBLE);
					sponsorTopDetailStyle5ItemView.tvDes.setText(content);
				}

				String imgurl = getMainImageUrl();
				if (StringUtils.isEmpty(imgurl)) {// 不显示图片
					// INVISIBLE rather than GONE keeps the image's space, so the text layout does
					// not shift when an ad has no image.
					sponsorTopDetailStyle5ItemView.ivImage.setVisibility(View.INVISIBLE);
				} else {// 有图
					sponsorTopDetailStyle5ItemView.ivImage.setVisibility(View.VISIBLE);
					ImageLoadParams imageLoadParams = new ImageLoadParams();
					imageLoadParams.d = SkinManager.getInstance().getColor(R.color.black_f);
					imageLoadParams.m = ScaleType.FIT_XY;
					ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(imgurl);
					if (imageWHByUrl == null) {
						imageWHByUrl = getBigImageSize(mCRModel);
					}
					if (imageWHByUrl != null) {
						// g is a third of imageBigHeight less 12dp and f scales it by the size
						// ratio; the big-image size is used when the URL has none.
						imageLoadParams.g = (imageBigHeight - DeviceUtils.dpToPx(context, 12.0F)) / 3;
						imageLoadParams.f = imageLoadParams.g * imageWHByUrl.getWidth() / imageWHByUrl.getHeight();
					}
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(context, sponsorTopDetailStyle5ItemView.ivImage, imgurl, imageLoadParams, null);
				}
			}

			reportShow(sponsorTopDetailStyle5ItemView.llContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * 话题详情，首页样式14
	 *
	 * @param context
	 * @param crRequestConfig
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param imageBigHeight
	 */
	public final void handleSponsorTopDownItemView(final Context context, final CRRequestConfig crRequestConfig, final SponsorTopDownItemView sponsorTopDownItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigHeight, boolean isFromHome, boolean isShowDivider) {
		try {
			setDividerView(isFromHome, sponsorTopDownItemView.v_divider, isShowDivider, sponsorTopDownItemView.top_divider);

			setIvAvatar(context, sponsorTopDownItemView.ivAvatar, true, DeviceUtils.dpToPx(context, 40.0F));

			sponsorTopDownItemView.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(sponsorTopDownItemView.tvContent, title);
			setTuiguangTag(context, sponsorTopDownItemView.tvTuiguang, false, sponsorTopDownItemView.tvContent, title, 0);
			setCloseImageView(sponsorTopDownItemView.ivClose, crRequestConfig, onCRRemoveListener);

			sponsorTopDownItemView.llContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row goes through clickSponsorTopDown, which may defer the click
					// until a download starts.
					clickSponsorTopDown(context, crRequestConfig, onCRClickListener, true);
				}
			});

			// 不同原生广告的定制样式
			{
				String content = getContent();
				if (StringUtils.isEmpty(content)) {
					sponsorTopDownItemView.tvDes.setVisibility(View.GONE);
				} else {
					sponsorTopDownItemView.tvDes.setVisibility(View.VISIBLE);
					sponsorTopDownItemView.tvDes.setText(content);
				}

				if (mCRModel.image_style == 4) {
					sponsorTopDownItemView.viewdownload.setVisibility(View.VISIBLE);
					sponsorTopDownItemView.viewdownload.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The download button always posts CLICK_DOWNLOAD. A scheme URI is
							// handed to QuavolixDilutions; otherwise the deferred-click path runs
							// with statics false, so CLICK is not posted for the same tap.
							CRController.getInstance().postStatics(mCRModel,ACTION.CLICK_DOWNLOAD);
							if (!TextUtils.isEmpty(mCRModel.download_scheme_uri)) {
								QuavolixDilutions.getInstance().handleUri(mCRModel.download_scheme_uri);
							} else {
								clickSponsorTopDown(context, crRequestConfig, onCRClickListener, false);
							}
						}
					});
				} else {
					sponsorTopDownItemView.viewdownload.setVisibility(View.GONE);
				}

				String imgurl = getMainImageUrl();
				if (StringUtils.isEmpty(imgurl)) {// 不显示图片
					sponsorTopDownItemView.ivImage.setVisibility(View.INVISIBLE);
				} else {// 有图
					sponsorTopDownItemView.ivImage.setVisibility(View.VISIBLE);
					ImageLoadParams imageLoadParams = new ImageLoadParams();
					imageLoadParams.d = SkinManager.getInstance().getColor(R.color.black_f);
					imageLoadParams.m = ScaleType.FIT_XY;
					ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(imgurl);
					// Without a URL size, g and f stay unset; there is no big-image fallback in
					// this style.
					if (imageWHByUrl != null) {
						imageLoadParams.g = (imageBigHeight - DeviceUtils.dpToPx(context, 12.0F)) / 3;
						imageLoadParams.f = imageLoadParams.g * imageWHByUrl.getWidth() / imageWHByUrl.getHeight();
					}
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(context, sponsorTopDownItemView.ivImage, imgurl, imageLoadParams, null);
				}
			}
			reportShow(sponsorTopDownItemView.llContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * 
	 * 话题详情，首页样式15
	 * 
	 * @param context
	 * @param crRequestConfig
	 * @param onCRClickListener
	 * @param onCRRemoveListener
	 *            可以为null
	 * @param imageBigWidth
	 * @param playStatusB
	 * @param playStatusC
	 * @param playStatusA
	 * @param isFromHome
	 * @param isShowDivider
	 */
	public final void handleSponsorTopVideoItemView(final Context context, final CRRequestConfig crRequestConfig, final SponsorTopVideoItemView sponsorTopVideoItemView, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth, final int playStatusB, final int playStatusC, final int playStatusA, boolean isFromHome, boolean isShowDivider) {
		try {
			setDividerView(isFromHome, sponsorTopVideoItemView.v_divider, isShowDivider, sponsorTopVideoItemView.top_divider);

			setIvAvatar(context, sponsorTopVideoItemView.ivAvatar, true, DeviceUtils.dpToPx(context, 40.0F));

			sponsorTopVideoItemView.tvName.setText(getUserName());
			String title = getTitle();
			setTitleView(sponsorTopVideoItemView.tvContent, title);
			setTuiguangTag(context, sponsorTopVideoItemView.tvTuiguang, false, sponsorTopVideoItemView.tvContent, title, 0);
			setCloseImageView(sponsorTopVideoItemView.ivClose, crRequestConfig, onCRRemoveListener);

			sponsorTopVideoItemView.llContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					} catch (Exception e1) {
						ThrowableExtension.printStackTrace(e1);
					}
				}
			});

			if (crRequestConfig.getVideoPlayStatusMaps().get(mPosition) == null) {
				crRequestConfig.getVideoPlayStatusMaps().put(mPosition, new VideoPlayStatus(context, crRequestConfig.getUniqueVideoId()));
			}
			String imgurl = getMainImageUrl();
			// URL size first, then the fixed default size; the container params are LinearLayout
			// ones here. Example: 1080 wide with a 1280x720 URL size gives 607.
			ImageSize imageLimitSize = UrlUtil.getImageWHByUrl(imgurl);
			if (imageLimitSize == null) {
				imageLimitSize = ImageAdType.DEFAULT_BIG_IMAGE.getSize();
			}
			LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) sponsorTopVideoItemView.mJCAdVideoView.getLayoutParams();
			LP.width = imageBigWidth;
			LP.height = imageLimitSize.getHeight() * LP.width / imageLimitSize.getWidth();
			sponsorTopVideoItemView.mJCAdVideoView.setLayoutParams(LP);
			sponsorTopVideoItemView.mJCAdVideoView.setVisibility(View.VISIBLE);

			setVideoView(context, sponsorTopVideoItemView.mJCAdVideoView, sponsorTopVideoItemView.llContainer, crRequestConfig, new VideoViewInfo(imgurl, mCRModel.video, "", "", mCRModel.video_finish_title, ""), new VideoViewSetInfo(false, true, false, true, false, LP.width, LP.height), onCRClickListener, sponsorTopVideoItemView.mJCAdVideoView.getVideoScrollListener(crRequestConfig.getFeedsListView()), playStatusA, playStatusB, playStatusC);

			reportShow(sponsorTopVideoItemView.llContainer, crRequestConfig);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	public void handleNoSponsorItemView(final FeedsRecyclerAdapter feedsRecyclerAdapter, final Context context, final CRRequestConfig crRequestConfig, final FeedsNoSponsorHolder holder, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int imageBigWidth) {
		try {
			// The layout is chosen by content_type: 2 is text only, 3 a big image with the tag on
			// the image, 4 a big image with optional content text, and any other value text with a
			// small icon.
			int contentType = mCRModel.content_type;
			boolean isYbb4HomeNew = crRequestConfig.isYbb4HomeNew();
			// tvImgContent is reset to GONE first, so only content_type 4 with content shows it.
			holder.tvImgContent.setVisibility(View.GONE);
			boolean isFirstItem = feedsRecyclerAdapter.checkCurrentIsfirstAd(mPosition);
			// Divider scheme: the new home style uses the _new views, and the old style hides the
			// top divider for the first ad and shows a bottom one instead.
			if (isYbb4HomeNew) {
				if (feedsRecyclerAdapter.nextIsFirstBusinessData(mPosition)) {
					holder.top_divider_new.setVisibility(isFirstItem ? View.GONE : View.VISIBLE);
					holder.bottom_divider_new.setVisibility(View.VISIBLE);
					holder.top_divider.setVisibility(View.GONE);
					holder.bottom_divider.setVisibility(View.GONE);
				} else {
					holder.top_divider_new.setVisibility(View.VISIBLE);
					holder.bottom_divider_new.setVisibility(View.GONE);
					holder.top_divider.setVisibility(View.GONE);
					holder.bottom_divider.setVisibility(View.GONE);
				}
			} else if (isFirstItem) {
				holder.top_divider.setVisibility(View.GONE);
				holder.bottom_divider.setVisibility(View.VISIBLE);
				holder.top_divider_new.setVisibility(View.GONE);
				holder.bottom_divider_new.setVisibility(View.GONE);
			} else {
				holder.top_divider.setVisibility(View.VISIBLE);
				holder.bottom_divider.setVisibility(View.GONE);
				holder.top_divider_new.setVisibility(View.GONE);
				holder.bottom_divider_new.setVisibility(View.GONE);
			}
			String imgurl = getMainImageUrl();
			ViewGroup.LayoutParams LP = holder.llSubContent.getLayoutParams();
			String bottomName;
			int closeVisibility;
			switch (contentType) {
				case 2:
					holder.ivImage.setVisibility(View.GONE);
					holder.llContentOne.setVisibility(View.VISIBLE);
					holder.rlContentTwo.setVisibility(View.GONE);
					holder.tvImageTuiguang.setVisibility(View.GONE);
					LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					// myad ads show their title in the bottom bar, other ads the user name.
					bottomName = mCRModel.source.equals("myad") ? getTitle() : getUserName();
					holder.tvContent.setText(getContent());
					holder.tvContent.setMaxLines(3);
					holder.tvSubTitle.setVisibility(View.GONE);
					holder.ivIcon.setVisibility(View.GONE);
					closeVisibility = View.VISIBLE;
					break;
				case 3: {
					holder.tvImageTuiguang.setVisibility(View.VISIBLE);
					holder.llContentOne.setVisibility(View.GONE);
					holder.rlContentTwo.setVisibility(View.VISIBLE);
					holder.ivCloseImage.setVisibility(View.VISIBLE);
					holder.tvSubTitle.setVisibility(View.GONE);
					LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					setTuiguangTag(context, holder.tvImageTuiguang, false, holder.tvContent, "", 0);
					// 按 tips_position 把推广标签放到图片的四个角
					RelativeLayout.LayoutParams tagLP = (RelativeLayout.LayoutParams) holder.llImageTuiguang.getLayoutParams();
					// tips_position 1 to 4 pin the tag to the top-left, top-right, bottom-left and
					// bottom-right corners. The opposite rules are cleared with 0 because the
					// params come from the view and may still hold rules from an earlier bind. Any
					// other value hides the tag.
					if (mCRModel.tips_position == 1) {
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						holder.tvImageTuiguang.setVisibility(View.VISIBLE);
					} else if (mCRModel.tips_position == 2) {
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						holder.tvImageTuiguang.setVisibility(View.VISIBLE);
					} else if (mCRModel.tips_position == 3) {
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						holder.tvImageTuiguang.setVisibility(View.VISIBLE);
					} else if (mCRModel.tips_position == 4) {
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						tagLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						holder.tvImageTuiguang.setVisibility(View.VISIBLE);
					} else {
						holder.tvImageTuiguang.setVisibility(View.GONE);
					}
					holder.llImageTuiguang.setLayoutParams(tagLP);
					bottomName = getTitle();
					if (StringUtils.isEmpty(imgurl)) {// 不显示图片
						holder.ivImage.setVisibility(View.GONE);
					} else {// 有图
						holder.ivImage.setVisibility(View.VISIBLE);
						ImageSize imageLimitSize = mCRModel.source.equals("myad") ? ImageAdType.DEFAULT_BIG_IMAGE.getSize() : getBigImageSize(mCRModel);
						setBigImage(context, imgurl, null, holder.ivImage, imageLimitSize, imageBigWidth, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
					}
					setCloseImageView(holder.ivCloseImage, crRequestConfig, onCRRemoveListener);
					// The close control sits on the image in this layout, so the bottom bar's
					// close is hidden.
					closeVisibility = View.GONE;
					break;
				}
				case 4:
					holder.llContentOne.setVisibility(View.GONE);
					holder.rlContentTwo.setVisibility(View.VISIBLE);
					holder.ivCloseImage.setVisibility(View.GONE);
					holder.tvImageTuiguang.setVisibility(View.GONE);
					bottomName = mCRModel.source.equals("myad") ? getTitle() : getUserName();
					if (!TextUtils.isEmpty(mCRModel.content)) {
						holder.tvImgContent.setMaxLines(2);
						holder.tvImgContent.setEllipsize(TruncateAt.END);
						holder.tvImgContent.setText(mCRModel.content);
						holder.tvImgContent.setVisibility(View.VISIBLE);
					}
					holder.tvSubTitle.setVisibility(View.GONE);
					LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					if (StringUtils.isEmpty(imgurl)) {// 不显示图片
						holder.ivImage.setVisibility(View.GONE);
					} else {// 有图
						holder.ivImage.setVisibility(View.VISIBLE);
						ImageSize imageLimitSize = mCRModel.source.equals("myad") ? ImageAdType.DEFAULT_BIG_IMAGE.getSize() : getBigImageSize(mCRModel);
						setBigImage(context, imgurl, null, holder.ivImage, imageLimitSize, imageBigWidth, AbDataModel.IMAGE_BG_TYPE_BLACK_F);
					}
					closeVisibility = View.VISIBLE;
					break;
				default:
					holder.ivImage.setVisibility(View.GONE);
					holder.llContentOne.setVisibility(View.VISIBLE);
					holder.rlContentTwo.setVisibility(View.GONE);
					holder.tvImageTuiguang.setVisibility(View.GONE);
					bottomName = mCRModel.source.equals("myad") ? getTitle() : getUserName();
					holder.tvContent.setText(getContent());
					// A sub_title takes the third line: the content drops to two lines and the
					// subtitle shows.
					if (!StringUtil.isEmpty(mCRModel.sub_title)) {
						holder.tvContent.setMaxLines(2);
						holder.tvSubTitle.setText(getCRModel().sub_title);
						holder.tvSubTitle.setVisibility(View.VISIBLE);
					} else {
						holder.tvContent.setMaxLines(3);
						holder.tvSubTitle.setVisibility(View.GONE);
					}
					// Fixed 75dp content height. The icon gets g as a third of imageBigWidth less
					// 12dp and f by the URL ratio, or the bundled drawable when there is no URL.
					LP.height = DeviceUtils.dpToPx(context, 75.0F);
					if (!StringUtils.isEmpty(imgurl)) {
						ImageLoadParams imageLoadParams = new ImageLoadParams();
						imageLoadParams.b = R.color.black_f;
						imageLoadParams.c = R.color.black_f;
						imageLoadParams.a = R.color.black_f;
						imageLoadParams.h = DeviceUtils.dpToPx(context, 0.5F);
						imageLoadParams.m = ScaleType.FIT_XY;
						ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(imgurl);
						if (imageWHByUrl != null) {
							imageLoadParams.g = (imageBigWidth - DeviceUtils.dpToPx(context, 12.0F)) / 3;
							imageLoadParams.f = imageLoadParams.g * imageWHByUrl.getWidth() / imageWHByUrl.getHeight();
						}
						ImageLoader.getInstance().displayImage(context, holder.ivIcon, imgurl, imageLoadParams, null);
					} else {
						holder.ivIcon.setImageResource(R.drawable.apk_quavolix_four);
					}
					holder.ivIcon.setVisibility(View.VISIBLE);
					closeVisibility = View.VISIBLE;
					break;
			}
			holder.llSubContent.setLayoutParams(LP);
			// With isFromHome false the bottom bar's tag is always text, so showTextTag(false,
			// ...) is true here.
			setTuiguangTag(context, holder.mBottomView.getTvTag(), false, holder.tvContent, "", 0);
			boolean showTextTag = showTextTag(false, mCRModel);
			holder.mBottomView.setData(mCRModel, closeVisibility, bottomName, showTextTag, mPosition, onCRRemoveListener);
			// One listener serves both the row and the bottom bar: it logs the home-tg event and
			// then handles the click.
			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalysisClickAgent.onEvent(context, "home-tg");
					AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
				}
			};
			holder.rlContainer.setOnClickListener(onClickListener);
			holder.mBottomView.setOnClickListener(onClickListener);
			if (crRequestConfig.isNeedAutoStatistics()) {
				reportShow(holder.rlContainer, crRequestConfig);
			}
			// Runs last, so a positive mode hides the bottom divider whatever the divider block
			// chose.
			if (crRequestConfig.getMode() > 0) {
				holder.bottom_divider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	protected final void handleFeedsNewsRecommendItemView(final Context context, final NewsRecommendCRLGAdapter feedsAdapter, final CRRequestConfig crRequestConfig, final FeedsRecommendHolder holder, final OnCRClickListener onCRClickListener, final OnCRRemoveListener onCRRemoveListener, final int size, final int load_image_option, boolean isFromHome, boolean isShowDivider) {

		try {
			// The show is reported before binding, on every call; reportShow posts once per model.
			reportShow(holder.llContainer, crRequestConfig);
			setDividerView(isFromHome, holder.v_divider, isShowDivider, holder.top_divider);
			String title = mCRModel.getTitle();
			setTitleView(holder.tvTitle, title);
			// image_style 4 shows the download icon and the name view; other styles hide both.
			if (mCRModel.image_style == 4) {
				holder.ivDownLoad.setVisibility(View.VISIBLE);
				holder.tvName.setVisibility(View.VISIBLE);
			} else {
				holder.ivDownLoad.setVisibility(View.GONE);
				holder.tvName.setVisibility(View.GONE);
			}

			setTuiguangTag(context, holder.tvTuiguang, false, holder.tvTitle, "", 0);


			String imgurl = getMainImageUrl();
			ImageLoadParams imageLoadParams = new ImageLoadParams();
			imageLoadParams.b = R.color.black_f;
			imageLoadParams.c = R.color.black_f;
			imageLoadParams.d = R.color.black_f;
			imageLoadParams.m = ScaleType.FIT_CENTER;
			ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(imgurl);
			if (imageWHByUrl == null) {
				imageWHByUrl = getBigImageSize(mCRModel);
			}
			// f is the given size and g follows the ratio: size 300 with a 300x200 URL gives g =
			// 200.
			if (imageWHByUrl != null) {
				imageLoadParams.f = size;
				imageLoadParams.g = imageLoadParams.f * imageWHByUrl.getHeight() / imageWHByUrl.getWidth();
			}

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(context, holder.ivImage, imgurl, imageLoadParams, null);
			setCloseImageView(holder.ivClose, crRequestConfig, onCRRemoveListener);
			holder.llContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						AbDataModel.this.handleClick(crRequestConfig, onCRClickListener);
					}
				}
			});
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}


	protected final static void handleFeedsIconItemView(final FeedsRecyclerAdapter feedsAdapter, final Context context, final CRRequestConfig crRequestConfig, final List<CRDataModel> list, final FeedsIconHolder holder, final OnCRClickListener onCRClickListener, final int index) {
		try {
			// With automatic statistics off, a TabVisible that always answers false is passed;
			// with them on, null is passed.
			holder.iconAdContainer.setData(IconAdContainer.TitleStyle.FEEDS, list, onCRClickListener, crRequestConfig.isNeedAutoStatistics() ? null : new TabVisible() {

				@Override
				public boolean isTabVisible() {
					return false;
				}
			}, crRequestConfig.isYbb4HomeNew());
			// The first icon row passes View.GONE to setTopSpace together with the home-style
			// flag.
			if (index == 0) {
				holder.iconAdContainer.setTopSpace(crRequestConfig.isYbb4HomeNew() , View.GONE);
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

}
