/*
 * Pages a fixed list of EcoBrandMyBalanceDetailFragment instances in a ViewPager and hides or
 * shows fragments instead of detaching them. instantiateItem lets FragmentPagerAdapter attach or
 * add the fragment, then commits a separate show. destroyItem commits only a hide, so a page
 * scrolled away keeps its views and state and is shown again when it comes back. Both transactions
 * use commitAllowingStateLoss, so they do not throw if they run after the host saved its state.
 */
package com.oblatia.ecomain.ui.brand.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecomain.ui.brand.EcoBrandMyBalanceDetailFragment;

import java.util.List;

public class BrandMyBalancePageAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Indexed by page position; getItem, destroyItem and getCount all read this list, so its order
     * is the page order.
     */
    private List<EcoBrandMyBalanceDetailFragment> fragments;
    /**
     * The same manager given to the base class, used here for the extra show and hide
     * transactions.
     */
    private FragmentManager fragmentManager;

    public BrandMyBalancePageAdapter(FragmentManager fm, List<EcoBrandMyBalanceDetailFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this,
                changeQuickRedirect, false, 8171, new Class[]{ViewGroup.class, int.class,
                        Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The fragment is looked up by position in the list rather than taken from object, and the
        // base destroyItem is not called, so the fragment stays attached and only becomes hidden.
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8173, new Class[0],
                Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null list yields zero pages.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                changeQuickRedirect, false, 8170, new Class[]{Integer.TYPE}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 8172, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // The base call reuses the fragment already registered for this position, or adds the one
        // from getItem; the show then undoes a hide left by an earlier destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }
}
