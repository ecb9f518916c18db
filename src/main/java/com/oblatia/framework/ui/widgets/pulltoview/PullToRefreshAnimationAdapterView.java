/*
 * Pull-to-refresh wrapper for AbsListView subclasses. It wraps the list in a FrameLayout so that
 * an empty view can be laid over it. It decides whether a pull down or a pull up may start from
 * the positions of the first and last visible children. Each constructor makes this class the
 * list's scroll listener, and events are forwarded to a listener supplied through this class's
 * setOnScrollListener. Callers must register through that method rather than on the list directly.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.widgets.pulltorefreshview.EmptyViewMethodAccessor;

public abstract class PullToRefreshAnimationAdapterView<T extends AbsListView> extends PullToRefreshAnimationBase<T> implements
AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener userScrollListener;
	private FrameLayout emptyViewContainer;

	public PullToRefreshAnimationAdapterView(Context context) {
		super(context);
		// Claims the list's scroll listener slot; setting another listener on the list directly
		// would stop the forwarding in onScroll.
		this.refreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAnimationAdapterView(Context context, int mode) {
		super(context, mode);
		this.refreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAnimationAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.refreshableView.setOnScrollListener(this);
	}

	/**
	 * An empty list counts as at the top. Otherwise item 0 must be visible and its top must not
	 * lie above the list's top: a child scrolled 5 px up has top -5 and yields false. A child that
	 * is not yet laid out also yields false.
	 */
	private boolean isAtTop() {
		if (refreshableView.getCount() == 0) {
			return true;
		} else if (refreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = refreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= refreshableView.getTop();
			}
		}
		return false;
	}

	private boolean isAtBottom() {
		if (refreshableView.getCount() == 0) {
			return true;
		} else if (refreshableView.getLastVisiblePosition() == (refreshableView.getCount() - 1)) {
			// Child indices count from the first visible item: with items 12 to 19 visible, the
			// last one is child 7.
			final int lastVisiblePosition = refreshableView.getLastVisiblePosition() - refreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = refreshableView.getChildAt(lastVisiblePosition);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= refreshableView.getBottom();
			}
		}
		return false;
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		// The container holds the list and later the empty view, both filling it.
		emptyViewContainer = new FrameLayout(context);
		emptyViewContainer.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 sizes the container from the leftover space rather than from its
		// content, as LinearLayout weights do.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
		addView(emptyViewContainer, params);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop();
	}

	@Override
	public boolean isReadyForPullUp() {
		return isAtBottom();
	}

	/**
	 * Final so subclasses cannot drop the forwarding to the user listener.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (null != this.userScrollListener) {
			this.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int state) {
		if (null != this.userScrollListener) {
			this.userScrollListener.onScrollStateChanged(view, state);
		}
	}

	public final void setEmptyView(View newEmptyView) {
		try {
			if (null != newEmptyView) {
				// We need something to set the height, so just match the height
				// of the ListView
				ViewParent newEmptyViewParent = newEmptyView.getParent();
				// The view is detached from any current parent because addView throws if the view
				// already has one.
				if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
					((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
				}
				emptyViewContainer.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Lists implementing EmptyViewMethodAccessor receive the view through their internal
			// setter instead of the public setEmptyView.
			if (refreshableView instanceof EmptyViewMethodAccessor) {
				((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
			} else {
				refreshableView.setEmptyView(newEmptyView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the listener that onScroll and onScrollStateChanged forward to; passing null stops
	 * the forwarding.
	 */
	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.userScrollListener = listener;
	}

}
