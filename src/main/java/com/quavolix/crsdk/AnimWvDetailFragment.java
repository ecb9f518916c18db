/*
 * Shows a web page under a title bar that starts see-through and turns opaque as the page scrolls,
 * with an optional header picture above it. onViewCreated sizes a status-bar placeholder, reads
 * the change_title_alpha extra and hooks the web view's scroll listener, which turns the vertical
 * offset into mAlpha (0 to 255). changeTitleBarAlpha then applies that one value to the title
 * text, the bar and placeholder backgrounds and the icon tint. The header picture comes from the
 * activity's intent extras, either from the web view cache or through the image loader. From
 * onCreate to onDestroy the fragment listens for right-button protocol changes and repaints the
 * bar after each one.
 */
package com.quavolix.crsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.frescopainter.FrescoImageView;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.protocol.ProtocolInteceptor;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 
 * 用于通用浏览网页fragment
 */
public class AnimWvDetailFragment extends WebViewFragment implements ProtocolInteceptor.ProtocolRightBtnInterceptor {
	private static final String TAT = "AnimWvDetailFragment";
	private ImageView mIvTitleRight; // 右侧按钮
	/**
	 * Background alpha of the title bar and placeholder, kept in 0..255; forced to 255 whenever
	 * the fade is off.
	 */
	private int mAlpha; // titlebar透明度
	private boolean mChangeTitleAlpha; // 是否需要改变标题栏透明度
	/**
	 * Scroll distance in pixels (206 dp converted) over which the bar fades in; the scroll
	 * listener subtracts the title bar's own height from it.
	 */
	private int mChangeAlphaHeight; // 滚动到这个高度时，渐变成透明度变为不透明
	/**
	 * Last vertical offset reported by the web view; it is 0 until the first scroll event.
	 */
	private int mScrollY;
	private LoadingView loadingView;
	private PullToRefreshLinearlayoutView pull_scrollview;
	private LinearLayout lImageLayout;
	
	private View mViewStatusBarPlaceholder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed in onDestroy, so aftrer can repaint the bar
		// whenever the protocol changes the right button.
		ProtocolInteceptor.addRightBtnInterceptor(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		// Repaints the bar with the current mAlpha each time the fragment starts. This runs before
		// super.onStart and needs the views found in onViewCreated.
		changeTitleBarAlpha();
		super.onStart();
	}
	
	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Activity activity = getActivity();
		// The back arrow forwards to onBackPressed of the host activity captured above.
		web_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		
		//沉浸式状态栏
		final int statusBarHeight = getStatusBarHeight();
		View root = getRootView();
		mViewStatusBarPlaceholder = root.findViewById(R.id.status_bar_placeholder);
		ViewGroup.LayoutParams layoutParams = mViewStatusBarPlaceholder.getLayoutParams();
		// The placeholder takes the system status bar height; it becomes 0 px if that dimen is
		// missing.
		layoutParams.height = statusBarHeight;
		mViewStatusBarPlaceholder.setLayoutParams(layoutParams);
		
		mChangeAlphaHeight = convertDpToPixel(206f);
		
		Intent intent = activity.getIntent();
		if (intent != null) {
			// A missing intent or extra leaves the flag false, so changeTitleBarAlpha keeps the
			// bar fully opaque.
			mChangeTitleAlpha = intent.getBooleanExtra("change_title_alpha", false);
		}
		mAlpha = 0; // 初始化，透明
		changeTitleBarAlpha();
		
		final FrescoImageView ivTop = (FrescoImageView) root.findViewById(
				R.id.pic_holder);
		pull_scrollview = (PullToRefreshLinearlayoutView) root.findViewById(
				R.id.pull_scrollview);
		loadingView = (LoadingView) root.findViewById(
				R.id.loadingView);
		// Passes the found views to the static loader, which reads its image settings from this
		// activity's intent.
		setTopImage(activity,loadingView,pull_scrollview,ivTop);
		mWebView.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {
			
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				mScrollY = t;// 竖直滚动条距离顶部的偏移
				// Example at 480 dpi: 206 dp is 618 px, and a 144 px title bar makes the divisor
				// 474. Then t = 237 gives f = 0.5 and mAlpha 127, any t of 474 or more clamps to
				// 255, and a negative t clamps to 0.
				if (mChangeAlphaHeight > 0) {
					// 透明度改变
					float f = mScrollY / (float) (mChangeAlphaHeight - rl_custom_title_bar.getHeight());
					float alpha = Math.min(f*255, 255);
					alpha = Math.max(alpha, 0);
					mAlpha = (int)alpha;
					changeTitleBarAlpha();
					// The first scroll event hides the header picture; nothing here shows it
					// again.
					if (ivTop.isShown()) {
						ivTop.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_anim_wv_detail;
	}
	
	@Override
	protected void initUI(View rootView) {
		super.initUI(rootView);
		mIvTitleRight = (ImageView) rootView.findViewById(R.id.web_iv_right);
		lImageLayout = (LinearLayout) rootView.findViewById(R.id.lImageLayout);
		// 设置返回键ui
		web_iv_left.setImageResource(R.drawable.nav_btn_back);
	}
	
	/**
	 * 按当前透明度刷新标题栏、状态栏占位和按钮颜色
	 */
	private void changeTitleBarAlpha() {
		Resources rs = getResources();
		// With fading on, the title text is hidden only at mAlpha 0. At any other alpha, or with
		// fading off, it gets the skinned black color.
		if (mAlpha == 0 && mChangeTitleAlpha) {
			tvTitle.setTextColor(rs.getColor(android.R.color.transparent)); //设置的Title的显示状态栏hi隐藏
		} else {
			SkinManager.getInstance().setTextColor(tvTitle, R.color.black_at); 
		}
		// With fading off, the bar is painted fully opaque whatever the scroll offset.
		if (!mChangeTitleAlpha) {
			mAlpha = 255;
		}
		
		// On API 21 and up the placeholder follows the title bar's visibility; on older versions
		// it is always hidden.
		if (Build.VERSION.SDK_INT > 20) {
			mViewStatusBarPlaceholder.setVisibility(rl_custom_title_bar.getVisibility());
		} else {
			mViewStatusBarPlaceholder.setVisibility(View.GONE);
		}
		
		int color = SkinManager.getInstance().getColor(R.color.white_an);
		mViewStatusBarPlaceholder.setBackgroundColor(color);
		rl_custom_title_bar.setBackgroundColor(color); // 设置title栏变色
		// The alpha is applied after setBackgroundColor, which sets the drawable's color and would
		// override an alpha set before it.
		mViewStatusBarPlaceholder.getBackground().setAlpha(mAlpha);
		rl_custom_title_bar.getBackground().setAlpha(mAlpha);
		// 设置返回键图标颜色
		int alpha = 255 - mAlpha;
		// The icons are a gray of 255 - mAlpha, going from white at mAlpha 0 to black at 255;
		// mAlpha 127 gives argb(255,128,128,128).
		int pressedColor = Color.argb(255, alpha, alpha, alpha);
		ViewUtil.setColorFilter(web_iv_left, pressedColor);
		ViewUtil.setColorFilter(mIvTitleRight, pressedColor);
	}
	
	public int getScrollY() {
		return mScrollY;
	}
	
	private int getStatusBarHeight() {
		// Reads the platform's status_bar_height dimen and returns 0 when the resource id is not
		// found.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
	}
	
	/**
	 * 将dp值转换为px值
	 * 
	 * @param dpValue
	 * @return
	 */
	private static int convertDpToPixel(float dpValue) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// Uses the system display metrics; for example, 206 dp at 420 dpi is 540.75 px, which
		// rounds to 541.
		float px = dpValue * (metrics.densityDpi / 160f);
		return Math.round(px);
	}
	
	/**
	 * 设置顶部图片
	 *
	 */
	public static void setTopImage(final Activity activity,LoadingView loadingView,PullToRefreshLinearlayoutView pull_scrollview, final FrescoImageView ivPicHolder) {
		// Nothing happens without an intent or with an empty image_url. The width and height
		// extras default to 0, which means the bitmap's own size is used.
		Intent intent = activity.getIntent();
		if(intent != null){
			final String imageUrl = intent.getStringExtra("image_url");
			final float width = intent.getFloatExtra("image_width",0);
			final float height = intent.getFloatExtra("image_height",0);
			if (!TextUtils.isEmpty(imageUrl)) {
				// Whether the web view cache holds a copy decides the path. None leads to a
				// network load; a cached copy leads to either a reload or an offline display.
				Bitmap bmp = ViewUtil.getBmpFromWebViewCache(activity,imageUrl);
				if(bmp == null){
					ImageLoader.getInstance().loadImage(activity, imageUrl, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
						@Override
						public void onSuccess(ImageView iv, Bitmap bmp, String imagePath, Object... obj) {
							// Load failures and null bitmaps are ignored, leaving the picture view
							// as laid out.
							if(bmp != null){
								setTopImage(activity,ivPicHolder,imageUrl
										,width == 0?bmp.getWidth():width
										,height == 0 ?bmp.getHeight():height);
							}
						}

						@Override
						public void onProgress(int pro, int max) {

						}

						@Override
						public void onFail(String fromPath, Object... obj) {
						}

						@Override
						public void onExtend(Object... obj) {
						}
					});
				}else{
					// When NetWorkStatusUtils.isNetworkAvailable is true, the image is reloaded through the loader.
					// Otherwise the cached bitmap is shown directly.
					if(NetWorkStatusUtils.isNetworkAvailable(activity)){
						setTopImage(activity,ivPicHolder,imageUrl
								, width == 0 ? bmp.getWidth() : width
								, height == 0 ? bmp.getHeight() : height);
					}else{
						// These casts require the loading view to sit in a RelativeLayout and the
						// picture view in a LinearLayout.
						RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams)loadingView.getLayoutParams();
						LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)ivPicHolder.getLayoutParams();

						// Places the loading view below lImageLayout in its RelativeLayout.
						loadingParams.addRule(RelativeLayout.BELOW, R.id.lImageLayout);

						if(height != 0){
							imageParams.height = (int)height;
						}else{
							if(bmp.getHeight() != 0) {
								// Without a height extra, the height is the cached bitmap's height
								// times 1.5, so 400 px becomes 600 px; the width is left as laid
								// out.
								imageParams.height = (int) (bmp.getHeight() * 1.5);
							}else{
								imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							}
						}

						loadingView.setLayoutParams(loadingParams);
						ivPicHolder.setLayoutParams(imageParams);
						ivPicHolder.setImageBitmap(bmp);
					}
				}
			}
		}
	}
	
	
	private static void setTopImage(Activity activity, FrescoImageView ivPicHolder, String url,float width,float height){
		// The activity helper sizes the view from width and height before the loader draws the
		// image. FIT_XY in params.m stretches it to those bounds, and no load callback is passed.
		AnimWvDetailActivity.resetImageViewSize(activity,ivPicHolder,width,height);
		ImageLoadParams params = new ImageLoadParams();
		params.m = ImageView.ScaleType.FIT_XY;
		ImageLoader.getInstance().displayImage(activity, ivPicHolder, url, params, null);
	}
	
	@Override
	public void onDestroy() {
		// Undoes the registration from onCreate so the interceptor list no longer refers to this
		// fragment.
		ProtocolInteceptor.removeRightBtnInterceptor(this);
		super.onDestroy();
	}
	
	@Override
	public void before(TextView tvTitle, ImageView ivRight, String strTitle,
			String strRightText, String img, String protocol) {

	}


	@Override
	public void aftrer(TextView tvTitle,ImageView ivRight) {
		// Repaints the bar after the protocol has set the title and right button, so their colors
		// match the current alpha.
		changeTitleBarAlpha();
	}
}
