/*
 * Pages a caller-owned list of channel fragments in a ViewPager. A fragment is hidden when its
 * page leaves range and shown again when the page returns, replacing FragmentPagerAdapter's usual
 * detach and reattach, so fragments stay added with their views.
 */
package com.oblatia.ecomain.ui.salehint.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.oblatia.ecomain.ui.salehint.EcoSaleReminderChannelFragment;

import java.util.List;

public class SaleRemminderPageAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<EcoSaleReminderChannelFragment> fragments;

    public SaleRemminderPageAdapter(FragmentManager fm,List<EcoSaleReminderChannelFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            // commitAllowingStateLoss lets the hide run even after the host's state is saved, at
            // the cost of the change not surviving a restore.
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }


}
