/*
 * Shows a splash-screen ad over the activity, runs a countdown, and tells a listener when the
 * splash should end. attach must run before showAd, because it inflates the ad stub and caches the
 * views that the loaders and the countdown later use. showAd picks an image URL from the model and
 * starts a 2-second timeout. It then loads the picture either as a GIF through ImageLoader or as a
 * background bitmap through FrescoPainter. The timeout and the load callbacks share the timedOut
 * and requestFinished flags, so a late load result neither starts a countdown nor ends the splash,
 * and a timeout after a finished load does nothing. Every ending goes through dismissAd.
 */
package com.oblatia.youzijie.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.SplashScreenModel;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ADViewController extends PsController {
	private static final String TAG = "ADViewController";

	public static final int DEFAULT_COUNTDOWN_SECONDS = 3;

	/**
	 * Created on the thread that builds the controller; the countdown and immersive tasks run on
	 * it, and cancelCountdown removes the countdown task from it.
	 */
	private Handler handler = new Handler();

	private Activity activity;

	private View adView;
	private ViewStub adViewStub;
	private RelativeLayout splashLayout;
	private LoaderImageView imageView;
	private RelativeLayout countLayout;
	private TextView countText;

	/**
	 * Decremented only by countdownTask and never reset, so a later startCountdown would continue
	 * from whatever value is left.
	 */
	private int countdown = DEFAULT_COUNTDOWN_SECONDS;

	private onFinishListener finishListener;

	/**
	 * Set by the timeout in showAd; once true, load callbacks still show the layout but neither
	 * start the countdown nor dismiss.
	 */
	private boolean timedOut;

	/**
	 * Set by either load callback so the timeout knows the load has already ended and must not
	 * dismiss.
	 */
	private boolean requestFinished;

	/**
	 * The delay runs first, then immersiveDelayTask waits another 300 ms, so a delay of 500 hides
	 * the bars after about 800 ms.
	 */
	public void hideStatusBarDelayed(int delay) {
		handler.postDelayed(immersiveDelayTask, delay);
	}

	/**
	 * The listener may be null, in which case dismissAd only pops the statistics model.
	 */
	public void attach(Activity activity, onFinishListener listener) {
		this.activity = activity;
		this.finishListener = listener;
		initViews();
	}

	public void stopCountdown() {
		cancelCountdown();
	}

	/**
	 * Ticks once per second; starting from 3 it shows 2, 1 and 0, and at 0 it ends the splash
	 * without switching to the main UI, about 3 s after the image appears.
	 */
	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			countdown--;
			countText.setText(String.valueOf(countdown));
			if (countdown == 0) {
				dismissAd(false);
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** 通知统计 */
	private void reportEvent(String operate, SplashScreenModel mSplashScreenModel) {
		// A null model sends nothing, so the event always carries an id.
		if (mSplashScreenModel == null) {
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("operate", operate);
		params.put("id", mSplashScreenModel.id);
		NodeEvent.sendActionWithParams("first_screen", params);
	}

	private void dismissAd(boolean switchToMainUi) {
		// Pops the statistics model before notifying, on every path that ends the splash.
		AppStatisticsController.getInstance().popModel();
		if (finishListener != null) {
			finishListener.onFinish(switchToMainUi);
		}
	}

	private void updateCountMargin() {
		// Status bar height plus a 12 dp dimension keeps the countdown badge below the status bar.
		int topMargin = DeviceUtils.getStatusBarHeight(activity) + ((int) activity.getResources().getDimension(R.dimen.dp_value_12));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countLayout.getLayoutParams();
		params.topMargin = topMargin;
		countLayout.setLayoutParams(params);
	}

	private void initViews() {
		adViewStub = (ViewStub) activity.findViewById(R.id.viewstub_ad);
		// The stub is inflated only while adView is null, so a second attach does not inflate it
		// again.
		if (adView == null) {
			adView = adViewStub.inflate();
		}

		splashLayout = (RelativeLayout) activity.findViewById(R.id.rl_welcome_splash);
		imageView = (LoaderImageView) activity.findViewById(R.id.ivImage);
		countLayout = (RelativeLayout) activity.findViewById(R.id.rl_count);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countLayout.getLayoutParams();
		// Forces the countdown badge to a 44 dp square before positioning it.
		params.width = DeviceUtils.dpToPx(activity.getApplicationContext(), 44);
		params.height = DeviceUtils.dpToPx(activity.getApplicationContext(), 44);
		countLayout.requestLayout();
		countText = (TextView) activity.findViewById(R.id.tv_count);
		updateCountMargin();
	}

	private final Runnable immersiveTask = new Runnable() {

		@SuppressLint("InlinedApi")
		@Override
		public void run() {
			// Does nothing before attach; if the views were not cached yet, it inflates the stub
			// itself so imageView is usable.
			if (activity != null) {
				if (imageView == null) {
					if (adView == null) {
						adViewStub = (ViewStub) activity.findViewById(R.id.viewstub_ad);
						adView = adViewStub.inflate();
					}
					imageView = (LoaderImageView) activity.findViewById(R.id.ivImage);
				}
				StatusbarUtils.hideStatusBar(activity);
				// Hides both the navigation bar and the status bar; the sticky immersive flag lets
				// them reappear briefly on a swipe.
				imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						// hide nav bar
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
						// hide status bar
						View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
	};

	/**
	 * Repeated calls collapse into one, because each run removes the pending immersiveTask before
	 * posting it again.
	 */
	private final Runnable immersiveDelayTask = new Runnable() {

		@Override
		public void run() {
			handler.removeCallbacks(immersiveTask); // 移除上一次设置
			handler.postDelayed(immersiveTask, 300L); // 300ms之后重设
		}
	};

	/**
	 * switchToMain is true only when the user tapped the ad image; timeouts, failures, the
	 * countdown end and the skip badge all pass false.
	 */
	public static interface onFinishListener {
		public void onFinish(boolean switchToMain);
	}

	/**
	 * 显示gif动图
	 */
	private void showGifAd(String splashPicUrl, ImageLoadParams paramsGif, final SplashScreenModel model) {
		// On success the GIF is already shown in imageView, so only the layout, the report and the
		// countdown remain; on failure the splash ends at once unless the timeout already ended
		// it.
		ImageLoader.getInstance().displayImage(activity, imageView, splashPicUrl, paramsGif, new AbstractImageLoader.onCallBack() {
			@Override
			public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... objects) {
				requestFinished = true;
				reportEvent("show", model);
				splashLayout.setVisibility(View.VISIBLE);
				if (!timedOut) {
					startCountdown(model);
				}
			}

			@Override
			public void onFail(String url, Object... objects) {
				requestFinished = true;
				if (!timedOut) {
					dismissAd(false);
				}
			}

			@Override
			public void onProgress(int progress, int total) {
			}

			@Override
			public void onExtend(Object... objects) {
			}
		});
	}

	/**
	 * 显示普通广告
	 */
	private void showStaticAd(String splashPicUrl, final SplashScreenModel model) {
		// Caching is turned off for this load, and the bitmap becomes the splash layout's
		// background instead of going into imageView.
		PainterImageParams paramsPainter = new PainterImageParams();
		paramsPainter.setCacheEnabled(false);
		FrescoPainter.getInstance().loadImage(splashPicUrl, paramsPainter, new PainterCallBack() {

			@Override
			public void onBitmapLoaded(String uri, Bitmap bitmap) {
				// A null bitmap still counts as success: the layout is shown without a background
				// and the countdown starts.
				if (bitmap != null) {
					splashLayout.setBackground(new BitmapDrawable(bitmap));
				}
				requestFinished = true;
				reportEvent("show", model);
				splashLayout.setVisibility(View.VISIBLE);
				if (!timedOut) {
					startCountdown(model);
				}
			}

			@Override
			public void onFailure(String uri, Throwable error) {
				requestFinished = true;
				if (!timedOut) {
					dismissAd(false);
				}
			}

			@Override
			public void onProgress(String uri, int loaded, int total) {
			}
		});
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown(final SplashScreenModel model) {
		// The first tick is posted one second after the current value is shown, so the number on
		// screen matches the seconds left.
		LogUtils.i(TAG, "AD startTimer");
		try {
			countText.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(countdown));
			countLayout.setVisibility(View.VISIBLE);
			handler.postDelayed(countdownTask, 1000);

			// 忽略
			countLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Tapping the badge stops the pending tick first, so countdownTask cannot
						// call dismissAd a second time.
						cancelCountdown();
						reportEvent("cancel", model);
						dismissAd(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 点击图标
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity.getApplicationContext(), "kpgg-dj");
					cancelCountdown();
					reportEvent("click", model);
					dismissAd(true);
					// The main screen is opened with the ad's redirect URL after the listener has
					// been told to switch to the main UI.
					MainActivity.startWithUrl(activity, model.redirect_url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAd(SplashScreenModel model) {
		// A model without a picture or android_all returns without loading anything and without
		// calling the listener.
		if (model == null || null == model.picture) {
			return;
		}
		if (null == model.picture.android || null == model.picture.android.android_all) {
			return;
		}
		Log.i(TAG, "ScreenUtils show: isNotchScreen = " + ScreenUtils.isNotchScreen(QuavolixFramework.getContext()));
		String pictureUrl = model.picture.android.android_all;
		// When the notch preference is on, android_full replaces android_all if it is present.
		if (EcoSPHepler.getShareInstance().getBoolean("eco_screen_notch_enable", false)
				&& null != model.picture.android.android_full) {
			pictureUrl = model.picture.android.android_full;
		}
		ImageLoadParams paramsGif = new ImageLoadParams();
		paramsGif.width = DeviceUtils.getDisplayWidth(activity);
		paramsGif.height = EcoDeviceUtils.getScreenHeight(activity);
		paramsGif.defaultHolder = R.color.bg_transparent;
		paramsGif.failHolder = R.color.bg_transparent;
		paramsGif.retryHolder = R.color.bg_transparent;
		paramsGif.loadingHolder = R.color.bg_transparent;
		paramsGif.scaleType = ImageView.ScaleType.FIT_XY;

		LogUtils.d(TAG, "show pictureUrl = " + pictureUrl + ", width = " + paramsGif.width + ", height = " + paramsGif.height);

		// 超时未加载完成则直接进入主界面
		new Handler().postDelayed(new Runnable() {
			public void run() {
				timedOut = true;
				if (!requestFinished) {
					LogUtils.i(TAG, "req ad time out and got to main");
					dismissAd(false);
				}
			}
		}, 2000);

		// The URL decides the loader: GIFs go through ImageLoader with isGif set, and everything
		// else is drawn as a background.
		boolean isGif = GifUtil.isGif(pictureUrl);

		if (isGif) {
			paramsGif.isGif = true;
			showGifAd(pictureUrl + "?ifixed=true", paramsGif, model);
		} else {
			showStaticAd(pictureUrl, model);
		}

	}

	/**
	 * Only removes the pending tick; countdown keeps its current value.
	 */
	public void cancelCountdown() {
		if (handler != null) {
			handler.removeCallbacks(countdownTask);
		}
	}

}
