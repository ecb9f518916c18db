/*
 * Pager for the category tabs. It has one page per entry in titles, and each fragment comes from
 * ClassifyFragmentFactory using only the tab index.
 */
package com.oblatia.ecomain.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.oblatia.ecomain.controller.ClassifyFragmentFactory;

public class SecondClassifyAdapter extends FragmentPagerAdapter {
    public String[] titles = {"默认", "上新", "人气", "价格"};

    public SecondClassifyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for the position.
        return ClassifyFragmentFactory.getFragment(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
