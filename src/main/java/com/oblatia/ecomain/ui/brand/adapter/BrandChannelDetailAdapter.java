/*
 * Supplies a ViewPager with one BrandChannelDetailFragment per brand tab, passing the tab's id and
 * name as arguments and letting a subclass add more through applyFragmentArguments. Pages that
 * leave the pager are hidden and pages that enter it are shown, so the fragments stay added to the
 * FragmentManager. A null or empty tab list still yields one page, built with tab id -1 and an
 * empty name.
 */
package com.oblatia.ecomain.ui.brand.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecomain.model.BrandTabModel;
import com.oblatia.ecomain.ui.brand.BrandChannelDetailFragment;

import java.util.List;

public abstract class BrandChannelDetailAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The same manager given to the base class; it runs the hide and show transactions.
     */
    FragmentManager mFragmentManager;

    List<BrandTabModel.BrandChannelListDTO> tabList;
    private BrandChannelDetailFragment.OnReloadDataListener reloadDataListener;

    public BrandChannelDetailAdapter(FragmentManager fm, List<BrandTabModel.BrandChannelListDTO> channelModels) {
        super(fm);
        this.mFragmentManager = fm;
        this.tabList = channelModels;
    }

    public void setTabList(List<BrandTabModel.BrandChannelListDTO> tabList) {
        if (PatchProxy.proxy(new Object[]{tabList}, this, patchRedirect, false, 8162, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // When a different list is already held, it is cleared and refilled in place, so the list
        // given to the constructor changes too. The same instance, or a null current list, is
        // simply stored. The pager is told to refresh either way.
        if (this.tabList != null && this.tabList != tabList) {
            this.tabList.clear();
            if (tabList != null) {
                this.tabList.addAll(tabList);
            }
        } else {
            this.tabList = tabList;
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 8160, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Hides the fragment handed in by the pager instead of looking it up by position or tag.
        Fragment fragment = object instanceof Fragment ? (Fragment) object : null;
        if (fragment != null) {
            // commitAllowingStateLoss lets the hide go through even after the host's state has
            // been saved.
            this.mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8159, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        List<BrandTabModel.BrandChannelListDTO> list = this.tabList;
        // A null or empty list still reports one page so the pager is never blank.
        if (list == null || list.size() == 0) {
            return 1;
        }
        return this.tabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 8158, new Class[]{Integer.TYPE}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        String title = "";
        long channelId = -1;
        BrandTabModel.BrandChannelListDTO model;
        // Positions outside the list and null entries keep id -1 and an empty title.
        if (this.tabList != null && position >= 0 && position < this.tabList.size()) {
            model = this.tabList.get(position);
            if (model != null) {
                channelId = model.getId();
                title = model.getName();
            }
        }
        BrandChannelDetailFragment fragment = BrandChannelDetailFragment.newInstance(null);
        Bundle bundle = fragment.getArguments();
        // The bundle is created if newInstance left none, so the puts below always land in the
        // fragment's arguments.
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putLong("tab_id", channelId);
        bundle.putString("tab_name", title);
        // The subclass hook runs after tab_id and tab_name are written, so it can read or replace
        // them.
        applyFragmentArguments(bundle);
        // The listener is read when the fragment is created, so one set afterwards does not reach
        // pages already built.
        fragment.setReloadDataListener(this.reloadDataListener);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, patchRedirect, false, 8161, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // The base class reuses a fragment it finds in the manager or creates one through getItem;
        // showing it undoes the hide from destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        this.mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    public void setReloadDataListener(BrandChannelDetailFragment.OnReloadDataListener reloadDataListener) {
        this.reloadDataListener = reloadDataListener;
    }

    /**
     * Called once for each newly created page, with that page's arguments bundle.
     */
    public abstract void applyFragmentArguments(Bundle bundle);
}
