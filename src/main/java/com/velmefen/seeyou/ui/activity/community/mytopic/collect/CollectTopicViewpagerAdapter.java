/*
 * Pages over a caller-supplied list of fragments, where a null list yields zero pages.
 * refreshFragments calls refresh on each page that is a BaseCollectFragment.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** 
 * @Description: 收藏的帖子的管理器
 */
public class CollectTopicViewpagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;

    public CollectTopicViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    
    @Override
    public int getItemPosition(Object object) {
    	// Delegates to the default, which for FragmentStatePagerAdapter reports positions as
    	// unchanged, so notifyDataSetChanged keeps the existing page fragments.
    	return super.getItemPosition(object);
    }

	/**
	 * 刷新fragment内容
	 */
	public void refreshFragments() {
		if (fragments == null)
			return;

		int len = fragments.size();
		for (int i = 0; i < len; ++i) {
			Fragment fragment = fragments.get(i);
			if (fragment != null && fragment instanceof BaseCollectFragment) {
				((BaseCollectFragment) fragment).refresh();
			}
		}
	}
}
