/*
 * Links a horizontally scrolling tab row to a ViewPager. setViewPager adds a page listener only
 * when it is handed a different pager, but it rebuilds the tabs from the adapter on every call.
 * Page scroll and selection events go to HomeSlidingTabStrip, which moves the indicator. Tabs are
 * built only in populateTabs, so setCustomTabView must be called before setViewPager for the tabs
 * to use the custom layout.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * The tabs over a ViewPager, one a page, titled by the adapter's page titles (each tab from the
 * custom layout when one is set). A tap selects the page; the indicator follows the pager and the
 * selected tab scrolls into view. The listener hears of taps and of each page selected.
 */
public class HomeSlidingTabLayout extends HorizontalScrollView {

    /**
     * onTabClick fires only for taps on a tab. onTabSelected fires from the pager's page
     * selection, so swipes reach it as well.
     */
    public interface onItemClick {
        void onTabClick(int position);

        void onTabSelected(int position);
    }

    private final HomeSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * A value of 0 means no custom layout, and populateTabs then uses a plain TextView for each
     * tab.
     */
    private int tabLayoutId;
    private int tabTextViewId;
    private onItemClick tabClickListener;

    public HomeSlidingTabLayout(Context context) {
        this(context, null);
    }

    public HomeSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the strip stretch to the full width when the tabs together are
        // narrower than the view.
        setFillViewport(true);
        tabStrip = new HomeSlidingTabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Each tab is inflated from layoutResId and titled in its view textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabLayoutId = layoutResId;
        tabTextViewId = textViewId;
    }

    public void setIsDrawDiver(boolean drawDivider) {
        tabStrip.setDrawDivider(drawDivider);
    }

    public void setTabOnClickListener(onItemClick listener) {
        tabClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Comparing with the current pager keeps a repeated call with the same pager from adding a
        // second listener.
        if (viewPager != pager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Passes the fraction of the way to the next page, so the strip can slide the
                    // indicator between the two tabs as the user drags.
                    tabStrip.onViewPagerPageChanged(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    // An offset of 0 snaps the indicator onto the selected tab before the row
                    // scrolls that tab into view.
                    tabStrip.onViewPagerPageChanged(position, 0f);
                    scrollToTab(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Runs on every call, so the tabs always match the adapter's current count and titles.
        populateTabs();
    }

    private void populateTabs() {
        // The old tabs are removed first, so a rebuild never doubles them; with no adapter the
        // strip stays empty.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            // tabTextViewId must name a TextView inside the custom layout, because its title is
            // set right after the lookup.
            if (tabLayoutId != 0) {
                tab = inflater.inflate(tabLayoutId, tabStrip, false);
                title = (TextView) tab.findViewById(tabTextViewId);
            } else {
                title = new TextView(getContext());
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            // The loop index is copied into a final local so that each click listener keeps its
            // own position.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only asks the pager to move; moving the indicator and scrolling
                    // the row follow from the pager's page events.
                    viewPager.setCurrentItem(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                }
            });
            tabStrip.addView(tab);
        }
        // Places the indicator on the pager's current page at once, because no page event fires
        // while the tabs are built.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: in a 300px-wide row, a 100px tab whose left edge is at 500 gives a
            // scroll x of 500 - (300 - 100) / 2 = 400, which puts the tab at 100..200 on screen.
            // HorizontalScrollView clamps targets outside its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
