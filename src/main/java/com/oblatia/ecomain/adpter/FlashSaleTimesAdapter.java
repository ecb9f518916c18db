/*
 * Pages flash-sale time slots in a fragment pager, taking the slot count and each page's goods
 * fragment from the data manager. getCount reports 0 until the manager is set, and refreshIfReady
 * notifies the pager only once it is. Pages are not removed by the base class: fragments are shown
 * when instantiated and only hidden when destroyed. getItemPosition makes every data change
 * rebuild all pages.
 */
package com.oblatia.ecomain.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecomain.manager.FlashSaleDataManager;
import com.oblatia.ecomain.ui.flashsale.FlashSaleGoodsListFragment;
import com.oblatia.sdk.core.LogUtils;

public class FlashSaleTimesAdapter extends FragmentStatePagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private FlashSaleDataManager dataManager;
    private FragmentManager fragmentManager;

    public FlashSaleTimesAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void setDataManager(FlashSaleDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public boolean refreshIfReady() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2496, new Class[0], Boolean.TYPE);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false and leaves the pager untouched while no data manager is set.
        boolean canRefresh = this.dataManager != null;
        if(canRefresh) {
            this.notifyDataSetChanged();
        }

        return canRefresh;
    }

    public int getTimeId(int timeIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeIndex)}, this, changeQuickRedirect, false, 2497, new Class[]{Integer.TYPE}, Integer.TYPE);
        if(result.isSupported) {
            return (Integer) result.result;
        }
        // Returns the slot's status from getDateStatus, or 2 without a data manager;
        // getMappedPosition builds on this value.
        return this.dataManager != null?this.dataManager.getDateStatus(timeIndex):2;
    }

    public Fragment getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2498, new Class[]{Integer.TYPE}, Fragment.class);
        if(result.isSupported) {
            return (Fragment) result.result;
        }
        // The pager only asks for fragments when getCount allows it, and getCount returns 0
        // without a manager.
        return this.dataManager.getGoodsFragment(position);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 2499, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if(result.isSupported) {
            return result.result;
        }
        // After the base class attaches or reuses the fragment, it is shown explicitly, undoing a
        // hide from destroyItem; commitAllowingStateLoss lets this commit even after the host's
        // state has been saved.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        if(fragment != null) {
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.show(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 2500, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base destroyItem is not called, so the fragment stays added and keeps its state; it
        // is only hidden.
        FlashSaleGoodsListFragment goodsListFragment = this.dataManager.findGoodsFragment(position);
        if (goodsListFragment != null) {
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.hide(goodsListFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2501, new Class[0], Integer.TYPE);
        if(result.isSupported) {
            return (Integer) result.result;
        }
        // Logs the count on each call.
        int count = this.dataManager != null?this.dataManager.getDateCount():0;
        LogUtils.log("FlashSaleMainFragment", "get counts: " + count);
        return count;
    }

    /**
     * The row of the status texts for a slot: its status less 1 (0 sold out, 1 selling, 2
     * waiting).
     */
    public int getMappedPosition(int timeIndex) {
        // Status 2 maps to row 1, the same row used when no manager is set.
        return getTimeId(timeIndex) - 1;
    }

    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged makes the pager drop and
        // re-instantiate every page.
        return -2;
    }
}
