/*
 * Pager for the search result tabs. It has one page per entry in titles, and each page's fragment
 * is built by SearchFragmentFactory from the tab index and the keyword given at construction.
 */
package com.oblatia.ecomain.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.oblatia.ecomain.controller.SearchFragmentFactory;

public class SearchResultAdapter extends FragmentPagerAdapter {

    /**
     * The length of this array sets the page count, and the index of each title is the position
     * passed to the factory.
     */
    public String[] titles = {"默认", "价格", "销量"};

    private String keyword = "";

    public SearchResultAdapter(FragmentManager fm, String keyword) {
        super(fm);
        this.keyword = keyword;
    }

    @Override
    public Fragment getItem(int position) {
        return SearchFragmentFactory.getFragment(position, keyword);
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
