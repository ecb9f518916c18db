/*
 * Finds the nearest ViewPager above an ad item when the item is attached, and passes that pager's
 * page selections to the item's onPageSelected until the item is detached.
 */
package com.quavolix.crsdk.util;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;

import com.quavolix.crsdk.view.base.AdItemReleaseView;

/**
 * Tells an ad item which page is selected in the ViewPager it sits in, while it is attached.
 */
public class ViewPagerChangeHelper {
    private final AdItemReleaseView mView;
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mView.onPageSelected(position);
        }
    };

    public ViewPagerChangeHelper(AdItemReleaseView view) {
        mView = view;
    }

    public void onAttachedToWindow() {
        ViewParent parent = mView.getParent();
        // The loop climbs while the parent is a View. If it reaches the window's root without
        // finding a ViewPager, mViewPager stays null and no pages are heard.
        while (parent instanceof View && !(parent instanceof ViewPager)) {
            parent = parent.getParent();
        }
        if (parent instanceof ViewPager) {
            mViewPager = (ViewPager) parent;
            mViewPager.addOnPageChangeListener(mListener);
        }
    }

    public void onDetachedFromWindow() {
        if (mViewPager != null) {
            // The same listener instance that was added is removed, and clearing mViewPager makes
            // a second detach do nothing.
            mViewPager.removeOnPageChangeListener(mListener);
            mViewPager = null;
        }
    }
}
