/*
 * A pull-to-refresh container whose refreshable view is a StickyGridHeadersGridView. The base
 * class calls createRefreshableView, which builds the grid and keeps a reference to it. Pull-up
 * refresh is always reported as not ready, and pull-down refresh is available only after
 * setPullDownToRefreshEnabled(true). Scrolling stays enabled while a refresh runs, drawing
 * exceptions are caught and printed, and context-menu info is taken from the inner grid.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecomain.stickygridheaders.StickyGridHeadersGridView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshAdapterViewBase;

public class EcoPullToRefreshGridview extends PullToRefreshAdapterViewBase {
    public static ChangeQuickRedirect patchRedirect;
    private StickyGridHeadersGridView gridView;
    /**
     * Starts false, so a new view never begins a pull-down refresh until it is enabled.
     */
    private boolean pullDownToRefreshEnabled = false;

    @Override
    public View getEmptyView(Context context) {
        return null;
    }

    @Override
    public boolean isReadyForPullUp() {
        return false;
    }

    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    public EcoPullToRefreshGridview(Context context) {
        super(context);
        // Each constructor keeps scrolling allowed while a refresh is running.
        setDisableScrollingWhileRefreshing(false);
    }

    public EcoPullToRefreshGridview(Context context, int mode) {
        super(context, mode);
        setDisableScrollingWhileRefreshing(false);
    }

    public EcoPullToRefreshGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Exceptions thrown while drawing children are printed and swallowed instead of
        // propagating out of the draw pass.
        if (!PatchProxy.proxy(new Object[]{canvas}, this, patchRedirect, false, 4639, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            try {
                super.dispatchDraw(canvas);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4640, new Class[0], ContextMenu.ContextMenuInfo.class);
        if (result.isSupported) {
            return (ContextMenu.ContextMenuInfo) result.result;
        }
        // Relies on getRefreshableView returning the grid built by createGridView; the cast fails
        // for any other view type.
        return ((StickyGridHeadersGridView) getRefreshableView()).getContextMenuInfo();
    }

    public final StickyGridHeadersGridView createGridView(Context context, AttributeSet attrs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, attrs}, this, patchRedirect, false, 4641, new Class[]{Context.class, AttributeSet.class}, StickyGridHeadersGridView.class);
        if (result.isSupported) {
            return (StickyGridHeadersGridView) result.result;
        }
        StickyGridHeadersGridView stickyGridHeadersGridView = new StickyGridHeadersGridView(context, attrs);
        this.gridView = stickyGridHeadersGridView;
        // Gives the grid the standard list id, so lookups of android.R.id.list find this grid.
        stickyGridHeadersGridView.setId(android.R.id.list);
        return this.gridView;
    }

    public void clearGridView() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4642, new Class[0], Void.TYPE).isSupported) {
            try {
                // Drops only this class's reference; the grid is still the refreshable view held
                // by the base class.
                this.gridView = null;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public boolean isReadyForPullDown() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4643, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // When enabled, it defers to the base class's own readiness test; otherwise pull-down
        // never triggers.
        if (this.pullDownToRefreshEnabled) {
            return super.isReadyForPullDown();
        }
        return false;
    }

    public void setPullDownToRefreshEnabled(boolean enabled) {
        this.pullDownToRefreshEnabled = enabled;
    }
}
