/*
 * Pages a fixed list of fragments in a ViewPager while keeping each fragment alive.
 * instantiateItem lets FragmentPagerAdapter attach or reuse the fragment and then shows it, and
 * destroyItem only hides it instead of detaching it. Both use the FragmentManager given to the
 * constructor, so pages scrolled away keep their state.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;

import java.util.List;

public class EcoYPDetailFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<EcoYouPinBaseFragment> fragments;

    public EcoYPDetailFragmentAdapter(FragmentManager fm,
                                      List<EcoYouPinBaseFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the fragment up in the list by position rather than using the passed object. There
        // is no super call, so the fragment stays added and is only hidden.
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup v, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(v, position);
        if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }
}
