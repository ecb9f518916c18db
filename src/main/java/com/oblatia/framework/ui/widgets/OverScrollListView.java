/*
 * A ListView that lets the user drag its content past the first or last row by shifting its own
 * scroll offset, then on release either springs back or, with refresh switching on, slides off
 * screen and reports a refresh or load-more. onTouchEvent moves the offset with scrollBy and sets
 * topReached or bottomReached once the pull passes snapThreshold. ACTION_UP or ACTION_CANCEL hands
 * over to snapToDestination, which starts the Scroller that computeScroll steps frame by frame. A
 * Runnable posted for the animation's length then clears the flags and calls the listener.
 * showAnimation reuses the same Scroller to slide content back in from a screen height away.
 */
package com.oblatia.framework.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.Scroller;

public class OverScrollListView extends ListView {
	private final static String TAG = "OverScrollListView";
	private Context context;

	/**
	 * Overscroll distance in pixels of getScrollY(). Pulling further than this marks the top or
	 * bottom as reached, and releasing beyond it starts the slide-out.
	 */
	private static final int snapThreshold = 200;
	/**
	 * Milliseconds used for the slide-out scroll, its fade to half opacity, the delay before the
	 * listener is called, and the fade in showAnimation.
	 */
	private static final int animDuration = 200;
	/** 滚动出界面的过程 */
	private static final int scrollDuration = 700;

	/**
	 * FROM_BOTTOM starts the scroll offset at minus one screen height and FROM_TOP at plus one;
	 * both end at offset 0.
	 */
	public enum ANIMATION_DIRECTION {
		FROM_TOP, FROM_BOTTOM
	}

	/** 滚动辅助类 */
	private Scroller scroller;

	/** 上一次触摸的Y坐标 */
	private float lastY = 0;

	/**
	 * Set on the first nonzero move inside the overscroll zone; isDragging is set only on a later
	 * one, so a single move event never counts as a drag.
	 */
	private boolean isFirstDrag;
	/**
	 * While true, onTouchEvent consumes events instead of passing them to ListView.
	 */
	private boolean isDragging;

	/** 上一次触摸的X坐标 */
	private float lastX = 0;

	/**
	 * Called from the delayed Runnable in snapToDestination, onRefresh after a top pull and
	 * onLoadMore after a bottom one, and only when refresh switching is enabled.
	 */
	public interface OnRefreshListener {
		/** 执行刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();
	}

	private OnRefreshListener refreshListener;
	/** 到达顶部 */
	private boolean topReached;
	/** 到达底部 */
	private boolean bottomReached;
	/**
	 * When false, snapToDestination only springs back and never calls the listener, and
	 * showAnimation skips its fade.
	 */
	private boolean refreshSwitchEnabled = false;
	/**
	 * Set only through setCurrentPsotion and read only by isCallScroll; the local itemCount in
	 * onTouchEvent comes from getCount() instead.
	 */
	private int currentPosition = 0;
	private int itemCount = 0;

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	public OverScrollListView(Context context) {
		super(context);
		initScroller(context);
	}

	/** 初始化 */
	private void initScroller(Context context) {
		// Every constructor calls this, so context and scroller are set before any touch or
		// animation method runs.
		this.context = context;
		this.scroller = new Scroller(this.context);
	}

	/** 松手后滚出屏幕触发回调，或回弹到原位 */
	private void snapToDestination() {

		final int nowScrollY = getScrollY();
		isDragging = false;
		isFirstDrag = false;
		Log.d(TAG, "-->snapToDestination nowScrollY:" + nowScrollY);
		if (refreshSwitchEnabled) {
			// Slide-out needs a pull beyond snapThreshold and isCallScroll false: an offset of
			// -250 goes here, while -150 falls to the spring-back branch.
			if (!isCallScroll() && Math.abs(getScrollY()) > snapThreshold) {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				int destination = dm.heightPixels;
				if (nowScrollY < 0) {
					destination = nowScrollY - dm.heightPixels;
				} else if (nowScrollY > 0) {
					destination = nowScrollY + dm.heightPixels;
				} else {
					destination = 0;
				}
				// The delta has the same sign as nowScrollY, so the content keeps moving in the
				// pull direction while the view fades.
				scroller.startScroll(getScrollX(), getScrollY(), 0, destination, animDuration);
				invalidate();
				AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.5f);
				alphaAnim.setDuration(animDuration);
				this.startAnimation(alphaAnim);
				// Waits animDuration so the listener fires after the slide-out; it reads
				// topReached and bottomReached, so they must still hold their drag values until
				// now.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "当前 getScrollY:" + getScrollY());
						if (topReached) {// 达到顶部，执行刷新操作
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
						} else if (bottomReached) {// 达到底部，执行加载更多操作
							if (refreshListener != null) {
								refreshListener.onLoadMore();
							}
						}
						topReached = false;
						bottomReached = false;
						isDragging = false;
						isFirstDrag = false;
					}
				}, animDuration);

			} else if (nowScrollY != 0) {
				// Scrolls by -nowScrollY back to 0 at one millisecond per pixel: an offset of 150
				// returns in 150 ms.
				scroller.startScroll(getScrollX(), getScrollY(), 0, -nowScrollY, Math.abs(-nowScrollY));
				invalidate();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isDragging = false;
						isFirstDrag = false;
						topReached = false;
						bottomReached = false;
						Log.d(TAG, "当前 getScrollY:" + getScrollY());
					}
				}, Math.abs(-nowScrollY));

			}
		} else {
			// With refresh switching off, any nonzero offset springs back this way, however far it
			// was pulled.
			if (nowScrollY != 0) {
				scroller.startScroll(getScrollX(), getScrollY(), 0, -nowScrollY, Math.abs(-nowScrollY));
				invalidate();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isDragging = false;
						isFirstDrag = false;
						topReached = false;
						bottomReached = false;
						Log.d(TAG, "当前 getScrollY:" + getScrollY());
					}
				}, Math.abs(-nowScrollY));

			}
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame jumps to its current position and asks for another
		// frame; when it finishes, computeScrollOffset returns false and the loop stops.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			float y = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = event.getRawX();
				// Stops any running spring-back or slide so the new touch continues from the
				// current offset.
				scroller.forceFinished(true);
				invalidate();
				Log.d(TAG, "ACTION_DOWN getScrollY:" + getScrollY() + "--mIsFirstDraging:" + isFirstDrag
						+ "-->mIsDraging:" + isDragging);
				break;
			case MotionEvent.ACTION_MOVE:
				final int firstPos = getFirstVisiblePosition();
				final int lastPos = getLastVisiblePosition();
				final int itemCount = getCount();
				int detaX = (int) (event.getRawX() - lastX);
				// Positive when the finger moves up and negative when it moves down; lastY 500 and
				// y 480 give 20.
				int detaY = (int) (lastY - y);
				Log.d(TAG, "ACTION_MOVE detaX:" + detaX + "--mLastionMotionX:" + lastX + "-->x:" + event.getRawX());
				// A horizontal jump of more than 500 px drops the drag and only resyncs lastY.
				if (Math.abs(detaX) > 500) {
					isDragging = false;
					lastY = y;
					Log.d(TAG, "ACTION_MOVE detaX:" + detaX + "--mLastionMotionX:" + lastX + "-->x:"
							+ event.getRawX());
					break;
				}
				// The list starts at its first row but the last row is not visible, so only a pull
				// down at the top is handled.
				if (firstPos == 0 && lastPos != itemCount - 1) {
					int listViewTopY = 0;
					if (getChildCount() > 0) {
						listViewTopY = getChildAt(0).getTop();
					}
					// Enters the overscroll zone when already pulled down, or at offset 0 with the
					// first child flush with the top and the finger moving down; && binds tighter
					// than ||.
					if (getScrollY() < 0 || getScrollY() == 0 && detaY < 0 && listViewTopY == 0) {
						// 顶部下拉
						Log.d(TAG, "顶部下拉 getScrollY:" + getScrollY() + "-》detaY：" + detaY + "-->top:"
								+ getChildAt(0).getTop());
						if (!isFirstDrag && Math.abs(detaY) > 0) {
							isFirstDrag = true;
						} else if (isFirstDrag && Math.abs(detaY) > 0) {
							isDragging = true;
						}
						scrollBy(0, detaY);
						invalidate();
						// Past -snapThreshold, e.g. -210, the top counts as reached and stays so
						// even if pushed back, until a snap Runnable or a bottom pull clears it.
						if ((getScrollY() < 0 && Math.abs(getScrollY()) > snapThreshold)) {
							topReached = true;
							bottomReached = false;
						}
					}
				} else if (firstPos != 0 && lastPos == itemCount - 1) {
					// Child index is adapter position minus the first visible position, which
					// gives the last visible row.
					View view = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
					int listViewButtomY = view.getBottom();
					if (getScrollY() > 0 || getScrollY() == 0 && detaY > 0 && listViewButtomY == getHeight()) {
						// 底部上拉
						if (!isFirstDrag && Math.abs(detaY) > 0) {
							isFirstDrag = true;
						} else if (isFirstDrag && Math.abs(detaY) > 0) {
							isDragging = true;
						}
						Log.d(TAG, "底部上拉 getScrollY:" + getScrollY() + "-》detaY：" + detaY + "--getBottom():"
								+ getBottom());
						scrollBy(0, detaY);
						invalidate();
						if ((getScrollY() > 0 && Math.abs(getScrollY()) > snapThreshold)) {
							bottomReached = true;
							topReached = false;
						}
					}
				}
				// All rows are visible, and because firstPos is 0 child indexes equal adapter
				// positions, so getChildAt(lastPos) is the last row.
				if (firstPos == 0 && lastPos == itemCount - 1) {
					boolean isBottomAllShow = getChildAt(lastPos).getBottom() <= getHeight();
					boolean isTopAllShow = getChildAt(firstPos).getTop() >= 0;
					Log.d(TAG, "中间值 getChildAt(firstPos).getTop():" + getChildAt(firstPos).getTop() + "--getBottom():"
							+ getBottom() + "--getChildAt(lastPos).getBottom():" + getChildAt(lastPos).getBottom()
							+ "--isBottomAllVisible:" + isBottomAllShow + "--isTopAllVisible:" + isTopAllShow);
					if (detaY != 0) {
						// Rows cut off at the top leave a downward move to ListView's own
						// scrolling.
						if (detaY < 0 && !isTopAllShow) {// 往下拉
							isDragging = false;
							lastY = y;
						} else if (detaY > 0 && !isBottomAllShow) {// 往上拉
							isDragging = false;
							lastY = y;
							break;
						} else {
							// 随手势滚动
							if (!isFirstDrag && Math.abs(detaY) > 0) {
								isFirstDrag = true;
							} else if (isFirstDrag && Math.abs(detaY) > 0) {
								isDragging = true;
							}
							Log.d(TAG, "随手势滚动 getScrollY:" + getScrollY() + "-》detaY：" + detaY);
							scrollBy(0, detaY);
							invalidate();
							if ((getScrollY() < 0 && Math.abs(getScrollY()) > snapThreshold)) {
								topReached = true;
								bottomReached = false;
							}
							if ((getScrollY() > 0 && Math.abs(getScrollY()) > snapThreshold)) {
								bottomReached = true;
								topReached = false;
							}
							lastY = y;
						}
					} else {
						lastY = y;
					}
				}
				if (firstPos == 0 && lastPos == itemCount - 1) {
					break;
				}
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG,
						"ACTION_UP firstPos:" + getFirstVisiblePosition() + "-->lastPos:" + getLastVisiblePosition()
								+ "---itemCount:" + getCount() + "--getScrollY:" + getScrollY());
				// Only a real drag, or a list left off its rest offset, snaps and consumes the
				// release. Otherwise ListView gets it, so taps still work.
				if (isDragging || getScrollY() != 0) {
					snapToDestination();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.d(TAG, "ACTION_CANCEL ");
				// Unlike ACTION_UP, a cancel snaps only when isDragging is set.
				if (isDragging) {
					snapToDestination();
					return true;
				}
				break;
			}

			// During a drag every event is consumed, so ListView does not also scroll or select.
			if (isDragging) {
				return true;
			}
		} catch (Exception e) {
			// Any exception is printed and the event falls through to ListView.
			e.printStackTrace();
		}

		return super.onTouchEvent(event);
	}

	/** 设置当前位置 */
	public void setCurrentPsotion(int currentPosition, int itemCount) {
		// With both left at 0, isCallScroll is true only when topReached is set, since itemCount -
		// 1 is -1.
		this.currentPosition = currentPosition;
		this.itemCount = itemCount;
	}

	/** 是否开启滑动切换刷新 */
	public void setRefreshSwitchEnable(boolean enable) {
		refreshSwitchEnabled = enable;
	}

	/** 从顶部或底部滚入的动画 */
	public void showAnimation(ANIMATION_DIRECTION direct) {
		if (getChildCount() > 0) {
			// Jumps to the first row so new content enters showing its top.
			setSelection(0);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (direct == ANIMATION_DIRECTION.FROM_BOTTOM) {
			// Starts at scroll offset minus one screen height and moves to 0 over scrollDuration,
			// 700 ms.
			scroller.startScroll(getScrollX(), -dm.heightPixels, 0, dm.heightPixels, scrollDuration);
			invalidate();
			if (refreshSwitchEnabled) {
				AlphaAnimation alphaAnim = new AlphaAnimation(0.8f, 1.0f);
				alphaAnim.setDuration(animDuration);
				this.startAnimation(alphaAnim);
			}
		} else if (direct == ANIMATION_DIRECTION.FROM_TOP) {
			scroller.startScroll(getScrollX(), dm.heightPixels, 0, -dm.heightPixels, scrollDuration);
			invalidate();
			if (refreshSwitchEnabled) {
				AlphaAnimation alphaAnim = new AlphaAnimation(0.8f, 1.0f);
				alphaAnim.setDuration(animDuration);
				this.startAnimation(alphaAnim);
			}
		}
	}

	/***
	 * 是否在首项且已到达顶部，或在末项且已到达底部
	 */
	public boolean isCallScroll() {

		// When the page at currentPosition is the first and the top was reached, or the last and
		// the bottom was reached, snapToDestination springs back instead of sliding out.
		if ((currentPosition == 0 && topReached) || currentPosition == itemCount - 1 && bottomReached) {
			return true;
		}
		return false;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		// May stay null; each call site checks before calling it.
		this.refreshListener = refreshListener;
	}

}
