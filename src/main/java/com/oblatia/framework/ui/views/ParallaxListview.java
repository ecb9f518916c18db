/*
 * A ListView whose header view stretches when the user pulls down at the top of the list, growing
 * by half the finger travel up to 1.5 times its resting height, while a refresh indicator image
 * moves down and is handed rotation values from the accumulated drag. The resting height is
 * captured lazily from the header on the first touch, and both touch methods share mOldY as the
 * reference point for each move. On release, a header at or past 85% of the maximum stretch starts
 * a refresh through OnRefreshListener and the loading state, and any other release stops loading.
 * In both cases doResize then animates the header back to its resting height. setRefreshComplete
 * ends the refreshing state so a later pull can trigger again.
 */
package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.views.animation.CircleAnimation;
import com.oblatia.framework.ui.widgets.pulltorefreshview.IScrollerListener;
import com.oblatia.sdk.core.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class ParallaxListview extends ListView implements AbsListView.OnScrollListener{
		/**
		 * Resting height of the scale view. Zero means it has not been captured yet; the first
		 * touch fills it in, and doResize animates back to it.
		 */
		int mOrigineHeadViewHeight = 0;
		/**
		 * Refresh threshold as a fraction of the maximum stretch. For a 200 px header, the maximum
		 * is 200 * 1.5 = 300 and a refresh fires at 300 * 0.85 = 255.
		 */
		float mReFreshPoint = 0.85f;
		View mScaleView;
		final float mMaxZoom = 1.5f;
		OnRefreshListener mOnRefreshListener;
		OnLoadMoreListener mOnLoadMoreListener;
		OnScaleHeaderListener mOnScaleHeaderListener;
		/**
		 * Set when a refresh starts and cleared by setRefreshComplete; while it is set, a further
		 * release past the threshold does not call onRefresh again.
		 */
		boolean mOnRefresh = false;
		boolean mOnLoadMore = false;

		boolean mScrollDown = true;
		/**
		 * Set while a pull is being pushed back up. Once the header is back at its resting height,
		 * the rest of that gesture's moves are consumed, so the list does not scroll until the
		 * finger lifts.
		 */
		boolean mScaleUp = false; 
		public ParallaxListview(Context context) {
			super(context);
			// The list registers itself as its own scroll listener, so a later call to
			// setOnScrollListener replaces this registration.
			setOnScrollListener(this);
			initWithContext(context);
		}
		public ParallaxListview(Context context, AttributeSet attrs) {
			super(context, attrs);
			setOnScrollListener(this);
			initWithContext(context);
		}
		public ParallaxListview(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			setOnScrollListener(this);
			initWithContext(context);
		}
		public void setScaleView(View view) {
			// Overscroll is switched off even when the view is null; a null view leaves any
			// earlier scale view in place.
			disableOverScroll();
			if(null != view){
				mScaleView = view;
			}
		}

		@SuppressLint("NewApi")
		private void disableOverScroll(){
			if(Build.VERSION.SDK_INT>=9 && getOverScrollMode()!=OVER_SCROLL_NEVER){
				setOverScrollMode(OVER_SCROLL_NEVER);
			}
		}
		private boolean mFirstResize = true;

		private void doResize() {
			try
			{
				LogUtils.i("ParallaxListview","----->doResize");
				// Nothing is animated until the resting height is known, so a release before any
				// header measurement leaves the header untouched.
				if(mOrigineHeadViewHeight!=0){
					// Starts from the layout height that was last set rather than the measured
					// height, so the animation begins exactly where the drag left the header.
					mResizeAnim = ValueAnimator.ofInt(mScaleView.getLayoutParams().height, mOrigineHeadViewHeight);
					mResizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							try
							{
								int val = (Integer) animation.getAnimatedValue();
								ViewGroup.LayoutParams lp = mScaleView.getLayoutParams();
								lp.height = val;
								mScaleView.setLayoutParams(lp);
								mScaleView.requestLayout();
								if (null != mOnScaleHeaderListener) {
									float full = mOrigineHeadViewHeight * mMaxZoom * mReFreshPoint;
									// Reports progress toward the refresh threshold. For a 200 px
									// header (threshold 255) at 230 px, (30 / 55) * 100 gives 54;
									// above 255 the value goes past 100.
									mOnScaleHeaderListener.onScaleChanged(
											(int) (((mScaleView.getHeight() - mOrigineHeadViewHeight) / (full - mOrigineHeadViewHeight)) * 100), Math.abs(mOrigineHeadViewHeight
												- mScaleView.getHeight()));
								}
								// The listener removes itself once the resting height is reached,
								// so this animator stops driving the layout.
								if (val == mOrigineHeadViewHeight) {
									mResizeAnim.removeUpdateListener(this);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
					mResizeAnim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						@Override
						public void onAnimationEnd(Animator animation) {
						}
						@Override
						public void onAnimationStart(Animator animation) {
						}
					});
					// The first resize jumps straight to the resting height; later releases
					// animate over 300 ms.
					if (mFirstResize) {
						mFirstResize = false;
						mResizeAnim.setDuration(0); // 先不要动画
						mResizeAnim.start();
					} else {
						mResizeAnim.setDuration(300);
						mResizeAnim.start();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		
		float mOldY;
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			try
			{
				// Captures the resting height on the first touch, before any stretch, so the
				// header's measured height is still its natural size.
				mOrigineHeadViewHeight = (mOrigineHeadViewHeight == 0 ? mScaleView.getHeight() :mOrigineHeadViewHeight);
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mIsHeaderPressed = true;
						mOldY = ev.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						if(getChildCount() > 0){
							// At the top of the list, while dragging down with the header already
							// at full stretch, the event is consumed here and never reaches the
							// list, so neither the header nor the list moves further.
							if(getChildAt(0).getTop()==0 && mOldY < ev.getY() && mScaleView.getHeight() >= (mOrigineHeadViewHeight * mMaxZoom)){
								return true;
							}
						}
				}
				return super.dispatchTouchEvent(ev);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// When an exception is caught, the event is reported as unhandled.
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			try
			{
				mOrigineHeadViewHeight = (mOrigineHeadViewHeight == 0 ? mScaleView.getHeight() : mOrigineHeadViewHeight);
				// A new touch during the shrink animation cancels it and pins the header at the
				// animation's current value, so the drag continues from that height.
				if (null != mResizeAnim && mResizeAnim.isRunning()) {
					mResizeAnim.cancel();
					ViewGroup.LayoutParams lp = mScaleView.getLayoutParams();
					lp.height = (Integer) mResizeAnim.getAnimatedValue();
					mScaleView.setLayoutParams(lp);
					mScaleView.requestLayout();
				}
				switch (ev.getAction()){
					case MotionEvent.ACTION_DOWN:
						mIsHeaderPressed = true;
						mOldY = ev.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						float delta = ev.getY() - mOldY;
						if(null!=mOnScaleHeaderListener){
							float full = mOrigineHeadViewHeight *mMaxZoom*mReFreshPoint;
							mOnScaleHeaderListener.onScaleChanged((int)(((mScaleView.getHeight()-mOrigineHeadViewHeight)/(full-mOrigineHeadViewHeight))*100), Math.abs(mOrigineHeadViewHeight-mScaleView.getHeight()));
						}
						// The header is stretched or shrunk only while the first child sits at the
						// very top of the list.
						if(getChildCount()>0 && getChildAt(0).getTop()==0){
						ViewGroup.LayoutParams lp = mScaleView.getLayoutParams();
						if (mOldY < ev.getY()) {
							//下拉操作，刷新并显示下拉尺寸
							if(mScaleView.getHeight() <(mOrigineHeadViewHeight *mMaxZoom)){
								// The header grows by half the finger travel: a 40 px move down
								// adds 20 px.
								lp.height = mScaleView.getHeight() + (int) (Math.abs(mOldY - ev.getY()) / 2);
								mScaleView.setLayoutParams(lp);
								mScaleView.requestLayout();
								mScrollDown = true;
								int currentHeight = mScaleView.getHeight();
								//loading图向下移动
								if ((currentHeight - mOrigineHeadViewHeight)/2 - refreshViewStayMargin < refreshViewStayMargin + 1) {
									RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) refreshView
											.getLayoutParams();
									params.topMargin = (currentHeight - mOrigineHeadViewHeight)/2 - refreshViewStayMargin;
									refreshView.requestLayout();
								}
							}else{
								//loading图下沉至结束
								RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) refreshView
										.getLayoutParams();
								params.topMargin = refreshViewStayMargin+0;
								refreshView.requestLayout();
							}
							// Rotation values are derived from nowDelta, the running sum of move
							// deltas; this move adds a third of its delta to the second value.
							CircleAnimation.rotate(refreshView, nowDelta * 2, nowDelta*2  + delta/3);
							nowDelta += delta;
						} else {
							if(mOldY > ev.getY() && mScaleView.getHeight()>mOrigineHeadViewHeight){
								// Shrinks by half the upward travel, and mOldY is rebased right
								// away because this branch returns before the rebase below.
								lp.height = mScaleView.getHeight() - (int) (Math.abs(mOldY - ev.getY()) / 2);
								mOldY = ev.getY();
								mScaleView.setLayoutParams(lp);
								mScaleView.requestLayout();
								mScrollDown = false;
								mScaleUp = true;

								int currentHeight = mScaleView.getHeight();

								//loading图向上移动
								if ((currentHeight - mOrigineHeadViewHeight)/2 <= refreshViewStayMargin) {
									RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) refreshView
											.getLayoutParams();
									params.topMargin = (currentHeight - mOrigineHeadViewHeight)/2 - refreshViewStayMargin;

									refreshView.requestLayout();
								}
								CircleAnimation.rotate(refreshView, nowDelta * 2, nowDelta*2  - delta/3);
								nowDelta += delta;
								// Consuming the move keeps the list from scrolling while the
								// header is still shrinking.
								return true;
								
							}else if(mScaleView.getHeight()<=mOrigineHeadViewHeight && mScaleUp){
								return true;
							}
						}
						// Rebasing after each move makes the next delta relative to this event
						// rather than to the original press.
						mOldY = ev.getY();
						}
						break;
					case MotionEvent.ACTION_UP:
						mIsHeaderPressed = false;
						mScaleUp = false;
						// The release triggers a refresh only at or past the threshold, only when
						// no refresh is already running, and only when the header has a non-zero
						// height.
						if(mScaleView.getHeight()>=(mOrigineHeadViewHeight * mMaxZoom*mReFreshPoint) && !mOnRefresh && mScaleView.getHeight()!=0){
							//开始加载动画
							mOnRefresh = true;
							mOnRefreshListener.onRefresh();
							RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) refreshView
									.getLayoutParams();
							int topMargin = params.topMargin;
							// If the indicator is more than 10 px short of its stay position, it
							// snaps to that position before loading starts.
							if (topMargin < refreshViewStayMargin - 10) {
								params.topMargin = refreshViewStayMargin + 0;
								refreshView.requestLayout();
							}
							CircleAnimation.startLoading(refreshView, nowDelta * 2);

						}else{
							//停止loading
							CircleAnimation.stopLoading(getContext(), refreshView, animListener);
						}
						mOldY = 0;
						// Every release ends by animating the header back to its resting height,
						// whether or not a refresh started.
						doResize();
						break;
				}
				return super.onTouchEvent(ev);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
		
		ValueAnimator mResizeAnim;
		boolean mIsHeaderPressed = false;
		float nowDelta;
		int refreshViewHeight = 25;
		int refreshViewStayMargin = 40;
		float density;
		/**
		 * Enters the refreshing state without a pull by placing the indicator at its stay margin
		 * and starting the loading state.
		 */
		public void setRefreshViewRote() {
			mOnRefresh = true;
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)refreshView.getLayoutParams();
			params.topMargin = refreshViewStayMargin;		
			refreshView.requestLayout();
			CircleAnimation.startLoading(refreshView, 10);
		}
		 ImageView refreshView;
		public void setRefreshViewStayMargin(int margin){
			refreshViewStayMargin = margin;
		}
		public void setRefreshView(ImageView view){
			refreshView = view;
			LogUtils.log("refresh Height:"+refreshViewHeight);
		}
		void initWithContext(Context context){
			   density  = getResources().getDisplayMetrics().density;
			   // Converts 25 dp to pixels with rounding; at density 1.5 this gives (int)(37.5 +
			   // 0.5) = 38.
			   refreshViewStayMargin = (int) (refreshViewHeight*density +0.5f);  
		}
		
		/**
		 * 申明下拉回弹时的监听接口
		 */
		public static interface OnRefreshListener{
			public void onRefresh();
		}
		
		/**
		 * Clears the refreshing flag so that the next release past the threshold calls onRefresh
		 * again.
		 */
		public void setRefreshComplete(){
			mOnRefresh = false;
			CircleAnimation.stopLoading(getContext(), refreshView, animListener);
		}
		Animation.AnimationListener animListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) refreshView.getLayoutParams();
							// Once loading stops, the indicator is parked above its container at
							// minus its height minus 10 px; at density 2 that is -60.
							params.topMargin = -(int) (refreshViewHeight*density)-10;
							refreshView.setLayoutParams(params);
			}
		};
		public void setOnRefreshListener(OnRefreshListener listener){
			mOnRefreshListener = listener;
		}

	public static interface OnLoadMoreListener{
			public void onLoadMore();
		}
		public static interface OnScaleHeaderListener{
			public void onScaleChanged(int percent,int scaleTop);
		}
		public void setOnLoadMoreListener(OnLoadMoreListener listener){
			mOnLoadMoreListener = listener;
		}
		public void setOnScaleHeaderListener(OnScaleHeaderListener listener){
			mOnScaleHeaderListener = listener;
		}

		private IScrollerListener mScrollerListener = null;
		public void setScrollViewListener(IScrollerListener listener) {
			this.mScrollerListener = listener;
		}
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Every scroll offset change is forwarded to the optional IScrollerListener after the
			// list has handled it.
			super.onScrollChanged(l, t, oldl, oldt);
			if(mScrollerListener != null){
			    mScrollerListener.onScrollChanged(this, l, t, oldl, oldt);
			}
		}

	/**
	 * Both scroll callbacks are empty and exist only to satisfy the listener registered in each
	 * constructor.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
