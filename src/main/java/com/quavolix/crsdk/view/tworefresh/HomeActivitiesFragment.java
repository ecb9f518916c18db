/*
 * Full-screen transparent dialog that embeds HomeADWebViewFragment to show a local index.html from
 * the second-floor directory, optionally over an ad image that fades out. showFragment adds the
 * dialog under TAG only if none is there yet. setupView sizes the containers to the screen, loads
 * the ad image when SecondFloorHelper reports a preload, schedules its fade and commits the child
 * web fragment. The back button appears 500 ms after the later of two events: the page finishing
 * (h5Reload) and the image fade ending or never running (preReload). The back and home keys, both
 * back buttons and onPause all dismiss the dialog, and AfterDismiss then calls cancelMengban on
 * the child.
 */
package com.quavolix.crsdk.view.tworefresh;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.video.VideoDownManager;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.File;

public class HomeActivitiesFragment extends BaseDialogFragment {
	HomeADWebViewFragment webViewFragment;
	LoaderImageView ad_bg_img;
	LinearLayout llReplyContainer;
	ImageView backBtn;
	private int screenWidth;
	private int screenHi;
	AlphaAnimation mHideAnimation;
	private View contentView;
	/**
	 * Filled by getDataFromBundle from the "url" argument; stays "" when there are no arguments.
	 */
	private String mUrl = "";
	
	/**
	 * 页面加载完成后是否可显示返回按钮
	 */
	private boolean preReload = true;
	/**
	 * Set once the child page has finished loading and never cleared, so a later fade end knows it
	 * may show the back button.
	 */
	private boolean h5Reload;
	public static HomeActivitiesFragment newInstance(String url) {
		HomeActivitiesFragment fragment = new HomeActivitiesFragment();
		Bundle args = new Bundle();
		args.putString("url",url);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Reuses a fragment already registered under TAG. Only a new one is made non-cancelable and
	 * added, with a commit that allows state loss, so a call after state saving does not throw.
	 */
	public static void showFragment(FragmentManager fm, String url){
		DialogFragment fragment = (DialogFragment) fm
				.findFragmentByTag(TAG);
		boolean isNew = fragment == null;
		
		if (isNew) {
			fragment = newInstance(url);
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (isNew) {
			fragment.setCancelable(false);
			ft.add(fragment, TAG);
			ft.commitAllowingStateLoss();
		}
		ft.show(fragment);
	}


	@Override
	protected void setWindowManagerLayoutParams(Window window, WindowManager.LayoutParams lp) {
		super.setWindowManagerLayoutParams(window, lp);
		// Adds the full-screen flag, a custom enter/exit animation style and a transparent
		// background on top of the base window settings.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		lp.windowAnimations = R.style.home_web_dialog_fragment_anim;
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void getBundleData() {
		getDataFromBundle();
	}
	@Override
	protected void init() {
		// Calls subtractADcount on SecondFloorHelper each time this dialog runs init.
		SecondFloorHelper.newInstance().subtractADcount(getActivity());
	}
	@Override
	protected int setLayoutView() {
		return R.layout.ad_layout_home_h5_activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();  
		// A dimAmount of 0 keeps the screen behind the dialog undimmed.
		params.dimAmount = 0f;  
		window.setAttributes(params);  
	}
	@Override
	protected void setupView(View view) {
		llReplyContainer = (LinearLayout) view.findViewById(R.id.ll_dlg_frag_container);
		contentView = view.findViewById(R.id.home_web_container);

		// Sizes the root container to display width by screen height, for example 1080 by 1920 on
		// such a device.
		screenWidth = DeviceUtils.getDisplayWidth(getActivity());
		screenHi = DeviceUtils.getScreenHeight(getActivity());
		android.view.ViewGroup.LayoutParams frameParams = llReplyContainer.getLayoutParams();
		frameParams.width = screenWidth;
		frameParams.height = screenHi;
		ad_bg_img = (LoaderImageView) view.findViewById(R.id.ad_bg_img);
		backBtn = (ImageView) view.findViewById(R.id.web_iv_left);
		backBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		WebViewParams params2 = WebViewParams
				.newBuilder()
				.withUrl("file:///" + VideoDownManager.getSecondFloorDir(getContext())+File.separator +"index.html")
				.withTitle("").withUseWebTitle(false).withIgnoreNight(true)
				.withShowTitleBar(false).withRefresh(false)
				.build();
		//加载广告
		boolean adLuanchPreload = SecondFloorHelper.newInstance().adLuanchPreload();
		if(adLuanchPreload){

			// While the ad image is showing, a page finish alone must not reveal the back button;
			// setHideAnimation sets preReload back to true when the fade ends.
			preReload = false;


			android.widget.RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) ad_bg_img.getLayoutParams();
			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) contentView.getLayoutParams();
			params3.width = screenWidth;
			params3.height = screenHi;

			contentView.setLayoutParams(params3);
			contentView.setVisibility(View.VISIBLE);

			params1.width = screenWidth;
			params1.height = screenHi;
			String adloadImgPath = SecondFloorHelper.newInstance().getADLoadImg(getActivity());

			ImageLoadParams loadParams = new ImageLoadParams();
			loadParams.s = false;
			loadParams.a = R.color.trans_color;
			loadParams.f = screenWidth;
			loadParams.g = screenHi;

			// Loads the ad image at screen size; the callbacks are empty, so the result of the
			// load, including a failure, is not acted on.
			ImageLoader.getInstance().displayImage(getContext(),ad_bg_img,adloadImgPath,loadParams,new AbstractImageLoader.onCallBack() {
				@Override
				public void onProgress(int progress, int total) {

				}
				@Override
				public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... obj) {

				}
				@Override
				public void onFail(String errorCode, Object... obj) {

				}
				@Override
				public void onExtend(Object... obj) {

				}
			});
		}else {
			// Without preload the image is hidden and preReload stays true, so the back button
			// appears 500 ms after the page finishes.
			ad_bg_img.setVisibility(View.GONE);
		}

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// The child gets the extras WebViewActivity builds from params2, and the listener that
		// dismisses this dialog.
		webViewFragment = HomeADWebViewFragment.newInstance(WebViewActivity
				.getIntent(getActivity(), params2).getExtras(), listener);
		webViewFragment.setCallBack(new HomeADWebViewFragment.CallBack() {
			@Override
			public void onPageFinished() {
				// Records the finish for onAnimationEnd, which covers the case where the page
				// finishes before the fade ends.
				h5Reload = true;
				if(preReload){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							backBtn.setVisibility(View.VISIBLE);
						}
					}, 500);
				}

			}
		});
		ft.replace(R.id.home_web_container, webViewFragment);
		ft.commitAllowingStateLoss();

		if(adLuanchPreload){
			// The fade starts 1000 + 390 = 1390 ms after setupView and ends at 1890 ms; if the
			// page has finished by then, the back button shows at about 2390 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setHideAnimation(ad_bg_img, 500, 390);
				}
			}, 1000);
		}


		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back and home keys close the dialog and are consumed; other keys go on to
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
					dismiss();
					return true;
				} else{
					return false;
				}
			}
		});
	}
	private void startFadeout(final View view) {
		// Fades from full to zero opacity over 500 ms, keeps the final state and sets preReload
		// when it ends.
		AlphaAnimation mShowAnimation = new AlphaAnimation(1, 0);
		mShowAnimation.setDuration(500);
		mShowAnimation.setFillAfter(true);
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				preReload = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(mShowAnimation);
	}
	/**
	 * 
	 * 隐藏动画
	 */
	public void setHideAnimation(final View view, int duration, long offset) {
		// A null view or a negative duration is ignored.
		if (view == null || duration < 0) {
			return;
		}
		// Cancels a running hide animation, so only the latest one drives preReload.
		if (null != mHideAnimation) {
			mHideAnimation.cancel();
		}
		// Fades to 0.2 opacity and holds it; onAnimationEnd then sets the view to GONE.
		mHideAnimation = new AlphaAnimation(1.0f, 0.2f);
		mHideAnimation.setDuration(duration);
		mHideAnimation.setStartOffset(offset);
		mHideAnimation.setFillAfter(true);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// Stops the page-finish callback from showing the back button while the fade runs.
				preReload = false;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
				// If the page finished before or during the fade, the back button is shown here,
				// because the callback skipped it.
				preReload = true;
				if(h5Reload){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							backBtn.setVisibility(View.VISIBLE);
						}
					}, 500);
				}

			}
		});
		view.startAnimation(mHideAnimation);
	}

	/**
	 * Passed to the child web fragment, so its back button also dismisses this dialog.
	 */
	HomeADWebViewFragment.WebBackBtnListener listener = new HomeADWebViewFragment.WebBackBtnListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Any pause of this fragment dismisses the dialog.
		dismiss();
	}

	@Override
	protected void AfterDismiss(DialogInterface dialog) {
		// Removes the child's tvMengban view when the dialog is dismissed.
		if(webViewFragment!=null){
			webViewFragment.cancelMengban();
		}
		
	}
	public void getDataFromBundle(){
		Bundle data = getArguments();
		if(data == null){
			return;
		}
		mUrl = data.getString("url","");
	}

}
