/*
 * Pull-to-refresh header that is registered as a PtrUIHandler with a PtrFrameLayout and animates
 * while a refresh runs. By default it shows a looping frame-animation icon. When
 * App.isFanhuanTheme() is true at construction, it hides that icon and adds an alternate layout
 * with a rotating CircleProgress. Text given to setRefreshText is kept and written back on each
 * prepare, begin and reset callback. loadTipsDate fetches a tip image URL, stores it in
 * SharedPreferences under REFRESH_TIP_IMAGE_URL, and hands any non-empty URL to
 * updateRefreshImage, which sizes and loads it into the icon and restores the default icon if
 * loading fails.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.quavolix.pullrefresh.lib.PtrUIHandler;
import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.http.EcoHttpModelHelper;
import com.oblatia.ecobase.manager.EcoResManager;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CircleProgress;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class RefreshHeader extends RelativeLayout implements PtrUIHandler{

 	private RelativeLayout refreshContainer; 
	private LoaderImageView refreshIcon;
	private TextView refreshText;
	/**
	 * Must be read again from refreshIcon after every setImageResource, so that start and stop act
	 * on the drawable that is actually shown.
	 */
	private AnimationDrawable iconAnimation;
    /**
     * Stays null until setRefreshText is called, so the UI callbacks set a null text before then.
     */
    private String refreshTextValue;
	private TextView topTipsText;
	private RelativeLayout headerRoot;
    public static final String REFRESH_TIP_IMAGE_URL = "refresh_tip_image_url";


	/**
	 * Captured once in initView; refreshHeadder and reset branch on it, while restoreRefreshIcon
	 * and updateRefreshImage query App.isFanhuanTheme() again.
	 */
	boolean mIsFanhuanTheme;
	/**
	 * These two are assigned only in the Fanhuan branch of initView and stay null otherwise, hence
	 * the null checks where they are used.
	 */
	private CircleProgress circleProgress;
	private Animation rotateAnimation;

	public RefreshHeader(Context context) {
		this(context, null);
	}
	 
	
	public RefreshHeader(Context context, AttributeSet attrs){
		super(context, attrs); 
		initView(context);
	}
	
    private void initView(Context context)
    {
		LayoutInflater inflater = ViewUtil.chooseInflater(context);
		// With attachToRoot true, inflate returns this header itself, so the later cast to
		// ViewGroup adds views into this layout.
		View contentView = inflater.inflate(R.layout.header_refresh, this, true);
		headerRoot = (RelativeLayout) contentView.findViewById(R.id.rl_refresh_header_root);
		refreshContainer = (RelativeLayout) contentView.findViewById(R.id.rl_refresh_container); 
		refreshIcon = (LoaderImageView)contentView.findViewById(R.id.refresh_icon);
		refreshText = (TextView)contentView.findViewById(R.id.refresh_text);
		refreshIcon.setImageResource(getRefreshIconList());// setImageResource会清掉AnimationDrawable的start状态。
		topTipsText = (TextView) contentView.findViewById(R.id.tv_refresh_top_text);
		// The cast assumes the resource from getRefreshIconList is an AnimationDrawable;
		// setOneShot(false) makes it loop.
		iconAnimation = (AnimationDrawable)refreshIcon.getDrawable();
		iconAnimation.setOneShot(false);


		// The assignment stores the theme flag and tests it in one step.
		if (mIsFanhuanTheme = App.isFanhuanTheme()) {
			refreshContainer.setVisibility(View.GONE);
			LayoutInflater fanhuanInflater = ViewUtil.chooseInflater(context);
			View fanhuanView = fanhuanInflater.inflate(R.layout.refresh_header_fanhuan, null, false);
			RelativeLayout.LayoutParams layouParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layouParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			((ViewGroup)contentView).addView(fanhuanView, layouParams);
			// refreshIcon is repointed to the alternate image view, so later image updates target
			// it, while iconAnimation still belongs to the hidden default icon.
			refreshIcon = (LoaderImageView) fanhuanView.findViewById(R.id.iv_refresh_tips);
			refreshIcon.setImageResource(R.drawable.refresh_word);
			circleProgress = (CircleProgress) fanhuanView.findViewById(R.id.circle_progress);
			// Keeps the progress still until refreshHeadder starts the rotation.
			circleProgress.clearAnimation();

			rotateAnimation = AnimationUtils.loadAnimation(context,
					R.anim.refreshing_progress_bar_rotate);
			// A linear interpolator gives a constant rotation speed.
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnimation.setInterpolator(lin);
		}
    }

	/**
	 * 图片加载失败时，恢复默认的刷新小图标
	 */
	private void restoreRefreshIcon(){
		if(App.isFanhuanTheme()){
			refreshIcon.setImageResource(R.drawable.refresh_word);
		}else{
			refreshIcon.setImageResource(getRefreshIconList());// setImageResource会清掉AnimationDrawable的start状态。
			iconAnimation = (AnimationDrawable)refreshIcon.getDrawable();
			iconAnimation.setOneShot(false);
		}
	}

	public int getRefreshIconList(){
	   return EcoResManager.getInstance().getIconResId();
	}
	
	public String getRefreshImage(){
		return SharedPreferencesUtil.getString(REFRESH_TIP_IMAGE_URL, getContext());
	}
	
	public TextView getRefreshText(){
		return refreshText;
	}
	
	/**
	 * 背景色
	 * @param backgroundResId 要设置的id。
	 */
	public void setRootViewBackground(int backgroundResId){
		if(null != headerRoot){
			ViewUtil.setSkinBackground(headerRoot, backgroundResId);
		}
	}
	
    /**
     * 正常的背景色（不用计入皮肤）
     */
	public void setRootViewBackgroundNoSkin(int colorId){
		if(null != headerRoot){
			headerRoot.setBackgroundColor(getResources().getColor(colorId));
		}
	}
	
	/**
	 * Converts dp to pixels and pins content to the bottom centre; any exception, such as from
	 * missing layout params, is logged and the height is left as it was.
	 */
	public void setRootViewHeight(int heightDp){
		if(headerRoot == null){
			return;
		}
		try{
			ViewGroup.LayoutParams paramsParent = headerRoot.getLayoutParams();
			paramsParent.height= DeviceUtils.dip2px(getContext(), heightDp);
			headerRoot.setLayoutParams(paramsParent);
		    headerRoot.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		}catch(Exception e){
			LogUtils.logError("Exception",e);
		}
	}
	public void loadTipsDate() {
		final Context context = QuavolixFramework.getContext();
        // onExcute performs the fetch, and onFinish receives its result.
        ThreadUtil.addTaskForTodaySaleIoMsg(context, true, "",new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				return EcoHttpModelHelper.fetchTaeTips(context);
			}

			@Override
			public void onFinish(Object object) {
		    	// A null result or one of another type is ignored, leaving the stored URL
		    	// unchanged.
		    	if(null != object && object instanceof TaeTipsModel){
		            String imgTip = ((TaeTipsModel) object).getImage_tips();
		            // The URL is saved before the emptiness check, so an empty tip clears any
		            // previously saved URL.
		            saveRefreshImage(imgTip);
	        		if(TextUtils.isEmpty(imgTip)){
	    				return ;
	    			}
	    			updateRefreshImage(imgTip);
		    	}
			}
		});
	} 
		
	public void setRefreshTextSize(float dp){
		if(refreshText != null){
			refreshText.setTextSize(dp);
		}
	}
	
	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
	}
 
	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		refreshText.setText(refreshTextValue);
	       // Starts the spinner or the icon animation.
	       refreshHeadder();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		reset();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		refreshText.setText(refreshTextValue);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		refreshText.setText(refreshTextValue);
	}

	/**
	 * In the default theme the animation is stopped and rewound to frame 0 before starting, so
	 * each refresh plays from the first frame.
	 */
	public void refreshHeadder()
	{
		if (mIsFanhuanTheme) {
			if( circleProgress != null && rotateAnimation!= null){
				circleProgress.startAnimation(rotateAnimation);
			}
		} else {
			iconAnimation.stop();
			iconAnimation.selectDrawable(0);
			iconAnimation.start();
		}
	}
	
	/**
	 * Leaves the default icon on its first frame, or stops the circle's rotation.
	 */
	public void reset()
	{
		if (mIsFanhuanTheme) {
			if( circleProgress != null){
				circleProgress.clearAnimation();
			}
		} else {
			iconAnimation.stop();
			iconAnimation.selectDrawable(0);
		}
	}
    
	public void saveRefreshImage(String image) {
		SharedPreferencesUtil.saveString(REFRESH_TIP_IMAGE_URL, image, getContext());
	} 
    
	public void setRefreshText(String text) {
		this.refreshTextValue = text;
		refreshText.setText(text);
	}

    
	public void setTopTipsText(String tips) {
		// Empty tips are ignored, and the previous text stays.
		if(TextUtils.isEmpty(tips))
            return ;
		topTipsText.setText(tips);
	}
     
	/**
	 * Loads the image at image_url into refreshIcon, using the default icon as placeholder and
	 * failure image; empty URLs are ignored.
	 */
	public void updateRefreshImage(String image_url) {
		if(TextUtils.isEmpty(image_url))
        	return ; 
		
		if(refreshIcon!=null){  
            ImageLoadParams params = new ImageLoadParams();
            if(App.isFanhuanTheme()){
                params.placeholderResId = R.drawable.refresh_word;
                params.failureResId = R.drawable.refresh_word;
            }else{
                params.placeholderResId = getRefreshIconList();
                params.failureResId  = getRefreshIconList();
            }
			params.placeholderBgColorResId = R.color.bg_transparent;
			params.failureBgColorResId = R.color.bg_transparent;
			params.isCircle = false;
			params.scaleType = ImageView.ScaleType.FIT_CENTER;

			// 图片宽高取自url；没有时按固定高度显示
			int[] picWH = UrlUtil.getImageWidthHeight(image_url);
			int maxWidth = DeviceUtils.getScreenWidth(getContext())*4/5;
			if (picWH == null || picWH.length != 2) {
				params.height = getResources().getDimensionPixelSize(R.dimen.dp_value_30);
				params.width = maxWidth;
			} else {
				params.height = maxWidth * picWH[1] / picWH[0];
				if(params.height >= maxWidth){ 
					params.height = DeviceUtils.getScreenHeight(getContext()) / 4;
				}
				params.width = params.height * picWH[0] / picWH[1];
			}

			// Marks the load as animated for GIF URLs.
			if (GifUtil.isGif(image_url)) {
				params.animated = true;
			}
 			com.oblatia.sdk.common.image.ImageLoader.getInstance().prefetchImage(getContext(), image_url, params, new AbstractImageLoader.onCallBack() {
				
				@Override
				public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... obj) {
					// A null bitmap leaves the placeholder in place.
					if (null != bitmap) {
						refreshIcon.setImageBitmap(bitmap);
					}
				}
  				@Override
				public void onFail(String reason, Object... obj) {
  					// Restoring the icon also re-reads iconAnimation in the default theme.
  					restoreRefreshIcon();

				}
				
				@Override
				public void onExtend(Object... obj) {

				}

				@Override
				public void onProgress(int current, int total) {
 				}
			});
		}
	}
}
