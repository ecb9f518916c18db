/*
 * ListView variant of the pull-to-refresh layout: the content is an InternalListView with the id
 * android.R.id.list and no extra header view, so only the base's animated loading layouts surround
 * it. The inner list passes empty-view handling to the outer layout and reports scroll changes to
 * an optional listener.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.EmptyViewMethodAccessor;
import com.oblatia.framework.ui.widgets.pulltorefreshview.IScrollerListener;

public class PullToRefreshAnimationView extends PullToRefreshAnimationAdapterView<ListView> {

    private InternalListView internalListView;
    private boolean interceptEnabled = true;

    public PullToRefreshAnimationView(Context context) {
        super(context);
        // Each constructor leaves scrolling enabled while refreshing.
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshAnimationView(Context context, int mode) {
        super(context, mode);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override protected final ListView createRefreshableView(Context context, AttributeSet attrs) {

        internalListView = new InternalListView(context, attrs);
        internalListView.setId(android.R.id.list);
        return internalListView;
    }

    @Override
    protected View createHeaderView(Context context) {

        // No extra header view; the base adds only its animated loading layouts.
        return null;
    }

    /**
     * ListView that hands empty-view handling to the outer view and reports
     * scroll changes to an optional listener.
     */
    public class InternalListView extends ListView implements EmptyViewMethodAccessor {
        private IScrollerListener scrollerListener = null;

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Over-scroll is turned off only on releases after Gingerbread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                setOverScrollMode(OVER_SCROLL_NEVER);
            }
        }

        /**
         * Overridden as public so code outside the list can read the context menu info.
         */
        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // The outer interceptEnabled flag can stop the list from intercepting, leaving touches
            // to its rows.
            if(interceptEnabled == false){return false;}
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollerListener != null) {
                scrollerListener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            try {
                // An empty list consumes touch events without ListView handling; an exception is
                // swallowed and the event is still reported as consumed.
                if(getCount() > 0) {
                    return super.onTouchEvent(ev);
                }
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        // 重写设置空白页的方法，交给外层视图处理
        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshAnimationView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Reaches ListView's own setEmptyView, bypassing the redirect above.
            super.setEmptyView(emptyView);
        }

        public void setScrollViewListener(IScrollerListener listener) {
            this.scrollerListener = listener;
        }

    }
}
