/*
 * Supplies one SpecialTopicFragment per category of a special topic to a ViewPager, with the
 * category names as tab titles. Each page gets a fresh fragment, given the topic id and that
 * category's catid as arguments.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 专题帖子列表的viewPager适配器
 */
public class SpecialTopicViewPagerAdapter extends FragmentStatePagerAdapter {

    private SpecialTopicModel specialTopicModel;
    private int specialId;

    public SpecialTopicViewPagerAdapter(FragmentManager fm, SpecialTopicModel specialTopicModel, int specialId) {
        super(fm);
        this.specialTopicModel = specialTopicModel;
        this.specialId = specialId;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        // A null model or null category list gives zero pages.
        if (specialTopicModel == null) {
            return 0;
        }
        return specialTopicModel.cate != null ? specialTopicModel.cate.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes the model is not null; getCount returning zero for a null model keeps this from
        // being called in that case.
        return specialTopicModel.cate == null ? "" : specialTopicModel.cate.get(position).name;
    }

    private Fragment createFragment(int position) {
        Fragment fragmentForPage = new SpecialTopicFragment();
        Bundle args = new Bundle();
        args.putInt("specialId", specialId);
        // With no categories, catId is left out, so the fragment reads 0 for it.
        if (specialTopicModel.cate != null && specialTopicModel.cate.size() > 0)
            args.putInt("catId", specialTopicModel.cate.get(position).catid);
        fragmentForPage.setArguments(args);
        return fragmentForPage;
    }

}
