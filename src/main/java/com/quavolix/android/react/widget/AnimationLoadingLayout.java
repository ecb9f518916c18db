/*
 * Pull-to-refresh header with a ball animation and a state label, followed by a completion bar
 * after a refresh. The pull, release and refreshing callbacks only swap the label text. reset()
 * resets the ball and runs playCompleteAnimation. That method either finishes at once or widens
 * the bar and finishes after a delay. finishLoading restores the header and notifies the
 * registered IRefreshFinish listener.
 */
package com.quavolix.android.react.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.android.react.R;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.framework.ui.widgets.pulltoview.BallView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 带有动画的下拉刷新
 */
public class AnimationLoadingLayout extends LoadingLayout {

	private BallView ballView;
	private TextView contentText;
	private String releaseText;//松开刷新文案
	private String pullText;//下拉刷新文案
	private String refreshingText;//刷新中文案
	private RelativeLayout loadingContainer;
	private ImageView loadingImage;
	/**
	 * Pixel bounds of the bar animation, 20dp at start and display width at end; the bar's
	 * horizontal scale is the animated value divided by endWidth.
	 */
	private int startWidth = 0;
	private int endWidth = 0;
	private IRefreshFinish refreshFinishListener;
	private String loadingText = "刷新完成";
	private int loadingTextDissmissDelay = 1000;
	private TextView loadingTextView;
	//显示完成文案动画执行时长
	private int showCompleteTextDuration = 500;

	@SuppressLint("ResourceAsColor") public AnimationLoadingLayout(Context context, String releaseLable, String pullLabel,
            String refreshingLabel) {
        super(context);
        ViewGroup frameLayout = (ViewGroup) ViewFactory.from(context).getLayoutInflater().inflate(R.layout.react_item_pulltorefresh_animation, this);
        ballView = (BallView) frameLayout.findViewById(R.id.ballView);
		contentText = (TextView) frameLayout.findViewById(R.id.tvContent);
		contentText.setText(releaseLable);
		loadingTextView = (TextView) frameLayout.findViewById(R.id.tvLoading);
		loadingTextView.setText(loadingText);
		loadingImage = (ImageView) frameLayout.findViewById(R.id.ivLoading);
		loadingContainer = (RelativeLayout) frameLayout.findViewById(R.id.rlLoading);
		loadingContainer.setVisibility(View.INVISIBLE);
		releaseText = releaseLable;
		pullText = pullLabel;
		refreshingText = refreshingLabel;
		startWidth = DeviceUtils.dpToPx(context,20);
		endWidth = DeviceUtils.getDisplayWidth(context);
    }

	public boolean isOpenAll(){
		return ballView.isOpenAll();
	}

	@Override
	public void pullToRefresh() {
		contentText.setText(pullText);
	}

	@Override
	public void refreshing() {
		ballView.setRotating();
		contentText.setText(refreshingText);
	}

	public void registerRefreshFinishListener(IRefreshFinish listener){
		refreshFinishListener = listener;
	}

	@Override
	public void releaseToRefresh() {
		contentText.setText(releaseText);
	}

	@Override
	public void reset() {
		// Failures are only printed, so reset() never throws; playCompleteAnimation also calls
		// finishLoading on its own failures.
		try {
			ballView.reset();
			playCompleteAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 动画刷新完成文案和转圈时，不显示时间
	 */
	@Override
	public void setTimeText() {

	}

	public void setCircleDistance(float d,boolean isPull){
		ballView.setCircleDistance(d,isPull);
	}

	public void setRotationStart(float f){
		ballView.setRotationStart(f);
	}

	private void playCompleteAnimation() {
		try {
			contentText.setAlpha(0);
			ballView.setAlpha(0);
			// With blank completion text or no network there is nothing to show, so the header
			// finishes right away.
			if (StringUtils.isBlank(loadingText)||!NetWorkStatusUtils.isNetworkConnected(getContext())) {
				finishLoading();
				loadingContainer.setVisibility(View.INVISIBLE);
				return;
			}
			loadingContainer.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.VISIBLE);
			final ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth,endWidth);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int v = (Integer) animation.getAnimatedValue();
					LogUtils.i("test","v:"+v);
					// E.g. with startWidth 60 and endWidth 1080 the bar scales from about 0.056 to
					// 1 over showCompleteTextDuration, 500 ms by default.
					loadingImage.setScaleX(((float)v/(float)endWidth));
					// On the final value the listener detaches itself and posts finishLoading
					// after loadingTextDissmissDelay plus 100 ms, 1100 ms by default, on the
					// looper of the thread running this callback.
					if (v==endWidth){
						valueAnimator.removeUpdateListener(this);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finishLoading();
							}
						},loadingTextDissmissDelay+100);
					}
				}
			});
			valueAnimator.setDuration(showCompleteTextDuration);
			valueAnimator.start();
		} catch (Exception e) {
			e.printStackTrace();
			finishLoading();
		}
	}

	/**
	 * Hides the bar, restores the pull label and the text and ball alpha hidden by
	 * playCompleteAnimation, then tells the listener the refresh ended.
	 */
	private void finishLoading(){
		loadingContainer.setVisibility(View.INVISIBLE);
		contentText.setText(pullText);
		if (contentText.getAlpha()==0) {
			contentText.setAlpha(1);
			ballView.setAlpha(1);
		}
		if (refreshFinishListener!=null){
			refreshFinishListener.onFinish();
		}
	}

	@Override
	public int getScrollMaxHeight(){
		// Both scroll bounds follow the laid-out header height, four times it and once it, and are
		// 0 before layout.
		return 4* (this.getHeight());
	}
	@Override
	public int getScrollMiniHeight(){
		return (this.getHeight());
	}

    public String getLoadingText(){
    	return loadingText;
	}

	public int getLoadingTextDissmissDelay(){
		// Blank completion text or no network means no bar is shown, so callers should wait 0 ms.
		return StringUtils.isBlank(loadingText)||!NetWorkStatusUtils.isNetworkConnected(getContext())?0:loadingTextDissmissDelay;
	}

	protected void setLoadingTextDissmissDelay(int delay){
		loadingTextDissmissDelay = delay;
	}

	/**
	 * The stored text also decides whether the bar is shown at all.
	 */
	public void setCompleteText(String loadingText) {
		this.loadingText = loadingText;
		if (loadingTextView!=null){
			loadingTextView.setText(loadingText);
		}
	}

    /**
     * Same rule as the delay getter: 0 when no bar will be shown, else the configured duration.
     */
    public int getShowCompleteTextDuration(){
    	return StringUtils.isBlank(loadingText)||!NetWorkStatusUtils.isNetworkConnected(getContext())?0:showCompleteTextDuration;
	}

	public void setShowCompleteTextDuration(int showCompleteTextDuration){
    	this.showCompleteTextDuration = showCompleteTextDuration;
	}


	/**
	 * Invoked from finishLoading each time the completion sequence ends, whether the bar was
	 * shown, skipped or failed.
	 */
	public interface IRefreshFinish{
    	void onFinish();
	}

}
