/*
 * Pages a caller-supplied list of subsidy channel fragments in a ViewPager and keeps each fragment
 * attached. instantiateItem lets the base class find or add the fragment and then shows it;
 * destroyItem only hides it. Each show or hide runs in its own transaction, committed at once with
 * state loss allowed.
 */
package com.oblatia.ecomain.ui.subsidy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.oblatia.ecomain.ui.subsidy.EcoMySubsidyChannelFragment;

import java.util.List;

public class SubsidyPageAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<EcoMySubsidyChannelFragment> fragments;

    public SubsidyPageAdapter(FragmentManager fm, List<EcoMySubsidyChannelFragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }
}
