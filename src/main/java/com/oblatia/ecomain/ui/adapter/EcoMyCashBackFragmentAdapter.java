package com.oblatia.ecomain.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.oblatia.ecomain.model.MyOrderModel;
import com.oblatia.ecomain.ui.brand.EcoBrandMyBalanceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the cash-back page: one rebate-order page (EcoBrandMyBalanceFragment, without its own
 * title bar, since the cash-back page has the back button and the tabs) a channel. Each page gets
 * the page's arguments with the channel's name as its navigation name and the channel's
 * redirect_url.
 */
public class EcoMyCashBackFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<MyOrderModel> channels = new ArrayList<>();
    private Bundle args;

    public EcoMyCashBackFragmentAdapter(FragmentManager fm, List<MyOrderModel> channels, Bundle args) {
        super(fm);
        if (channels != null) {
            this.channels.addAll(channels);
        }
        this.args = args;
    }

    /** The channels shown, one a page. */
    public List<MyOrderModel> getChannels() {
        return channels;
    }

    /** Shows a new channel list in the pager. */
    public void setChannels(ViewPager viewPager, List<MyOrderModel> list) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        notifyDataSetChanged();
        if (viewPager != null && viewPager.getCurrentItem() >= channels.size()) {
            viewPager.setCurrentItem(0);
        }
    }

    /** The arguments later pages are made with. */
    public void setArgs(Bundle bundle) {
        this.args = bundle;
    }

    @Override
    public Fragment getItem(int position) {
        MyOrderModel channel = channels.get(position);
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putString(EcoBrandMyBalanceFragment.NAVIGATION_NAME, channel.name);
        bundle.putString("redirect_url", channel.redirect_url);
        EcoBrandMyBalanceFragment fragment = EcoBrandMyBalanceFragment.newInstance(bundle);
        fragment.hideTitleLayout();
        return fragment;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        // A new channel list rebuilds the pages.
        return PagerAdapter.POSITION_NONE;
    }
}
