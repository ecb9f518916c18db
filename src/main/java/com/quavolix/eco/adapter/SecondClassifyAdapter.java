/*
 * Pager adapter with four tabs titled default, new arrivals, popularity and price.
 * ClassifyFragmentFactory builds each page from the tab index alone.
 */
package com.quavolix.eco.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavolix.eco.controller.ClassifyFragmentFactory;

/**
 * 分类列表Adapter
 */

public class SecondClassifyAdapter extends FragmentPagerAdapter {

    public String[] titles = new String[]{"默认", "上新", "人气", "价格"};

    public SecondClassifyAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int i) {
        return ClassifyFragmentFactory.createFragment(i);
    }

    @Override
    public int getCount() {
        // The count follows titles, so indices 0 to 3 reach the factory and getPageTitle.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
