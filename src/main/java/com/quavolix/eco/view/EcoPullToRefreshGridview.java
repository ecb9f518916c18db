/*
 * Wraps a StickyGridHeadersGridView in the framework's pull-to-refresh base. The base gets its
 * content from createRefreshableView, which builds the grid, keeps a reference to it and gives it
 * the list id. Pulling down does nothing until setPullDownToRefreshEnabled(true) is called; after
 * that, isReadyForPullDown defers to the base. Each constructor allows scrolling while a refresh
 * runs.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.quavolix.eco.stickygridheaders.StickyGridHeadersGridView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshAdapterViewBase;

/**
 * 自定义带有StickyHeadersGridView可下拉刷新的View
 */
public class EcoPullToRefreshGridview extends PullToRefreshAdapterViewBase {
	private StickyGridHeadersGridView gridView;
	/**
	 * Off by default, so isReadyForPullDown returns false and a pull-down never starts a refresh
	 * until it is enabled.
	 */
	private boolean pullDownEnabled = false;

	@Override
	protected View createRefreshableView(Context paramContext, AttributeSet paramAttributeSet) {
		return createGridView(paramContext, paramAttributeSet);
	}

	public EcoPullToRefreshGridview(Context paramContext) {
		super(paramContext);
		setDisableScrollingWhileRefreshing(false);
	}

	public EcoPullToRefreshGridview(Context paramContext, int paramMode) {
		super(paramContext, paramMode);
		setDisableScrollingWhileRefreshing(false);
	}

	public EcoPullToRefreshGridview(Context paramContext,
			AttributeSet paramAttrs) {
		super(paramContext, paramAttrs);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Any exception thrown while drawing children is printed and swallowed, so that frame may
		// be drawn only in part instead of crashing the view.
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View createExtraView(Context context) {
		return null;
	}

	@Override
	public boolean hasExtraView() {
		return false;
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast relies on the refreshable view being the grid built by createGridView.
		return ((StickyGridHeadersGridView) getRefreshableView())
				.getContextMenuInfo();
	}

	protected final StickyGridHeadersGridView createGridView(Context context,
			AttributeSet attrs) {
		gridView = new StickyGridHeadersGridView(context, attrs);
		// Uses the platform list id, so lookups by android.R.id.list find this grid.
		gridView.setId(android.R.id.list);
		return gridView;
	}

	public void clearGridView() {
		try {
			// Nothing in this class reads gridView after it is set; getContextMenuInfo goes
			// through getRefreshableView instead.
			gridView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		if (pullDownEnabled) {
			return super.isReadyForPullDown();
		} else {
			return false;
		}
	}

	public void setPullDownToRefreshEnabled(boolean enabled) {
		pullDownEnabled = enabled;
	}
}
