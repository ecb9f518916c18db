/*
 * Shows one tab view per ViewPager page in a horizontally scrolling row and keeps the selected tab
 * centred. Tabs come from a TabAdapter and are built only once both the adapter and the pager are
 * set, in either order. Clicking a tab switches the pager page, or re-selects and recentres the
 * tab if its page is already current.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ScrollableTabView extends HorizontalScrollView {
    public static interface TabAdapter {
        public View getTabView(int position);
    }

    private final LinearLayout mContainer;

    private ViewPager mViewPager = null;
    private TabAdapter mAdapter = null;
    private final ArrayList<View> mTabViews = new ArrayList<View>();

    public ScrollableTabView(Context context) {
        this(context, null);
    }

    public ScrollableTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        mContainer = new LinearLayout(context);
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    /**
     * Rebuilds all tabs from scratch, one per pager page, then selects the pager's current page.
     * It needs mViewPager and its adapter to be non-null; both callers check the pager first.
     */
    private void updateTabs() {
        mContainer.removeAllViews();
        mTabViews.clear();

        if (mAdapter == null) {
            return;
        }

        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            final int position = i;
            View tab = mAdapter.getTabView(i);
            mContainer.addView(tab);
            mTabViews.add(tab);

            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() == position) {
                        selectTab(position);
                    } else {
                        // For another tab, only the pager page changes here; the highlight moves
                        // when selectTab is next called.
                        mViewPager.setCurrentItem(position, true);
                    }
                }
            });
        }

        selectTab(mViewPager.getCurrentItem());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // After a layout change the tab widths and positions are new, so the current tab is
        // recentred.
        if (changed) {
            if (mViewPager != null) {
                selectTab(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Marks only the child at position as selected, then scrolls so its centre meets the view
     * centre; for example, left 600, width 200 and view width 400 give a target of 500. A position
     * with no child clears every selection and does not scroll.
     */
    public void selectTab(int position) {
        int index = 0;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setSelected(index == position);
            index++;
        }

        View tab = mContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int tabWidth = tab.getMeasuredWidth();
        smoothScrollTo(tab.getLeft() - getWidth() / 2 + tabWidth / 2, getScrollY());
    }

    public void setAdapter(TabAdapter adapter) {
        this.mAdapter = adapter;
        if (mViewPager != null && adapter != null) {
            updateTabs();
        }
    }

    public void setViewPage(ViewPager viewPager) {
        mViewPager = viewPager;
        if (mViewPager != null && mAdapter != null) {
            updateTabs();
        }
    }

}
