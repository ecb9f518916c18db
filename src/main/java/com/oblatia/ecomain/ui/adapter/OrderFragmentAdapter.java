/*
 * Serves a fixed, caller-built list of fragments to a pager by position.
 */
package com.oblatia.ecomain.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the cash-back order list: one OrderDetailFragment a tab.
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is held as given, not copied, and its order is the tab order.
     */
    private final List<? extends Fragment> fragments;

    public OrderFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
