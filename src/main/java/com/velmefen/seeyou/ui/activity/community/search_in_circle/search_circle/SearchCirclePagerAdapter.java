/*
 * Supplies three search tabs to a ViewPager. getPageTitle and getItem both index by position 0 to
 * 2, with the question, experience and knowledge fragments in the same order as titles. getCount
 * uses the length of titles.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.oblatia.period.base.activity.PeriodBaseFragment;

public class SearchCirclePagerAdapter extends FragmentStatePagerAdapter {
    private final String[] titles = { "问题", "经验", "知识" };

    public SearchCirclePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        PeriodBaseFragment fragment = null;
        // A new fragment is created on each call, and a position outside 0 to 2 returns null.
        switch (position) {
            case 0:
                fragment = SearchCircleQuestionFragment.newInstance();
                break;
            case 1:
                fragment = SearchCircleExperienceFragment.newInstance();
                break;
            case 2:
                fragment = SearchCircleKnowledgeFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
