/*
 * Pager adapter with three tabs titled default, price and sales. Each page's fragment comes from
 * SearchFragmentFactory, built from the tab index and the keyword given at construction.
 */
package com.quavolix.eco.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavolix.eco.controller.SearchFragmentFactory;

/**
 * 搜索结果Adapter
 */

public class SearchResultAdapter extends FragmentPagerAdapter {

    public String[] titles = new String[]{"默认", "价格", "销量"};

    public SearchResultAdapter(FragmentManager fm, String keyword) {
        super(fm);
        this.keyword = keyword;
    }

    /**
     * Field initialisers run before the constructor body, so this empty value is always replaced
     * by the constructor's keyword.
     */
    private String keyword = "";

    @Override
    public Fragment getItem(int i) {
        return SearchFragmentFactory.createFragment(i, keyword);
    }

    @Override
    public int getCount() {
        // The page count follows titles, so the factory receives indices 0 to 2.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
