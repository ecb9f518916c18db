/*
 * Gives a ViewPager one FastSaleDetailFragment per flash-sale channel, or a single page with an
 * empty channel when the list is null or empty. Pages are shown when instantiated and only hidden
 * when destroyed, so their fragments stay in the FragmentManager and can be found again by the tag
 * FragmentPagerAdapter gives them. updateChannels rewrites the channel list in place and pushes
 * the new channels into fragments that already exist.
 */
package com.oblatia.ecomain.ui.fastsale.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FastSaleChannelListModel;
import com.oblatia.ecomain.ui.fastsale.FastSaleDetailFragment;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.Map;

public class FastSaleMainPageAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    List<FastSaleChannelListModel.FastSaleChannel> channels;
    private Map<String, String> deliveryParams;

    public FastSaleMainPageAdapter(FragmentManager fm, List<FastSaleChannelListModel.FastSaleChannel> list, Map<String, String> deliveryParams) {
        super(fm);
        this.fragmentManager = fm;
        this.channels = list;
        this.deliveryParams = deliveryParams;
    }

    @Override
    public int getCount() {
        if (channels == null || channels.size() == 0) {
            return 1;
        }
        return channels.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is marked as the hot-recommend page. A position past the end of the list,
        // such as 0 with an empty list, gets an empty channel, and an empty Bundle is attached
        // when newInstance gave the fragment none.
        Fragment fragment = FastSaleDetailFragment.newInstance(null);
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FastSaleDetailFragment sheepDetailFragment = (FastSaleDetailFragment) fragment;
        sheepDetailFragment.setHotRec(position == 0);
        sheepDetailFragment.setFastSaleChannel(channels == null || position >= channels.size() ? new FastSaleChannelListModel.FastSaleChannel() : channels.get(position));
        sheepDetailFragment.setDeliveryParms(deliveryParams);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Hides the page instead of detaching it through the superclass, so the fragment stays
        // added while it is off screen.
        Fragment fragment = getFragmentAt(position);
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public Fragment getFragmentAt(int position) {
        // Rebuilds the tag FragmentPagerAdapter assigns from the pager id and getItemId, which by
        // default equals the position; a null result means no fragment has been created for that
        // page.
        String tag = "android:switcher:" + R.id.flash_sale_viewpager + ":" + getItemId(position);
        return fragmentManager.findFragmentByTag(tag);
    }

    public void updateChannels(ViewPager viewPager, List<FastSaleChannelListModel.FastSaleChannel> channels, int currentIndex) {
        try {
            // this.channels must be a mutable list because it is changed through set, add and
            // subList. Shrinking example, old 5 and new 3: positions 0 to 2 take the new channels
            // and are refreshed; at 3 the page is hidden and entries 3 and 4 are cut, which
            // shrinks the list to 3 and ends the loop.
            if (channels.size() < this.channels.size()) {

                for (int i = 0; i < this.channels.size(); i++) {
                    if (i < channels.size()) {
                        this.channels.set(i, channels.get(i));
                        refreshPage(i, currentIndex);
                    } else {
                        //tab少了
                        destroyItem(viewPager, i, getFragmentAt(i));
                        //移除多余的频道
                        this.channels.subList(i, this.channels.size()).clear();
                    }
                }
            } else if (channels.size() == this.channels.size()) {
                for (int i = 0; i < this.channels.size(); i++) {
                    this.channels.set(i, channels.get(i));
                    refreshPage(i, currentIndex);
                }
            } else if (channels.size() > this.channels.size()) {
                // Growing example, old 2 and new 4: the first two entries are replaced and
                // refreshed, and the other two are appended so that getItem creates their
                // fragments after notifyDataSetChanged.
                for (int i = 0; i < channels.size(); i++) {
                    if (i < this.channels.size()) {
                        this.channels.set(i, channels.get(i));
                        refreshPage(i, currentIndex);
                    } else {
                        this.channels.add(channels.get(i));
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception, such as one caused by a null argument, is logged and the rest of the
            // update, including notifyDataSetChanged, is skipped.
            LogUtils.logException("Exception", e);
        }
    }

    private void refreshPage(int i, int currentIndex) {
        // Pages without a fragment are skipped. The current page reloads right away, while other
        // pages are only flagged with whether setFastSaleChannel reported a change.
        FastSaleDetailFragment scene = (FastSaleDetailFragment) getFragmentAt(i);
        if (scene != null) {
            scene.setHotRec(i == 0 ? true : false);
            boolean hasChanged = scene.setFastSaleChannel(channels == null ? new FastSaleChannelListModel.FastSaleChannel() : channels.get(i));
            if (i == currentIndex) {
                //正在显示，刷新
                scene.refreshFragment();
            } else {
                scene.setShoundRefresh(hasChanged);
            }
        }
    }
}
