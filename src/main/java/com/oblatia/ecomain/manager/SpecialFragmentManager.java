/*
 * Caches one SpecialOnlyGoodsListFragment per pager position and fills each new fragment's
 * arguments from a coupon tab model plus the page parameters given to setParams.
 * getOrCreateFragment creates the SparseArray when first needed, then reuses a cached fragment or
 * creates and binds a new one. setParams has to run before a fragment is created for its ids to
 * reach that fragment. releaseFragments empties the cache, so the next request builds fresh
 * fragments. Each method with a PatchProxy check returns the patched result when the check reports
 * support.
 */
package com.oblatia.ecomain.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.ui.special.SpecialOnlyGoodsListFragment;

import java.util.HashMap;
import java.util.Map;

public class SpecialFragmentManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keyed by position; null until the first getOrCreateFragment and again after
     * releaseFragments.
     */
    private SparseArray<SpecialOnlyGoodsListFragment> fragments;
    private String specialTag;
    private Map<String, String> params;

    public void setParams(Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 2876, new Class[]{Map.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.params == null) {
            this.params = new HashMap<>();

        }
        // A null map leaves earlier entries in place; a non-null one replaces them all, so a key
        // missing from it is dropped rather than kept.
        if (params != null) {
            this.params.clear();
            this.params.putAll(params);
        }
    }


    public Fragment getOrCreateFragment(int position, SpecialCouponFragmentModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), model}, this, changeQuickRedirect, false, 2877, new Class[]{Integer.TYPE, SpecialCouponFragmentModel.class}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        SpecialOnlyGoodsListFragment fragment = null;
        if (fragments != null && fragments.get(position) != null) {
            fragment = fragments.get(position);
        } else {
            if (fragments == null) {
                fragments = new SparseArray<>();
            }
        }
        // Arguments are bound only when the fragment is created, so a cached position keeps the
        // model from its first call and ignores later ones.
        if (fragment == null) {
            fragment = new SpecialOnlyGoodsListFragment();
            fragments.put(position, fragment);
            bindArguments(fragment, model);
        }
        return fragment;
    }

    public SparseArray<SpecialOnlyGoodsListFragment> getFragments() {
        return fragments;
    }

    public SpecialOnlyGoodsListFragment getFragment(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2878, new Class[]{Integer.TYPE}, SpecialOnlyGoodsListFragment.class);
        if (result.isSupported) {
            return (SpecialOnlyGoodsListFragment) result.result;
        }
        // Returns null if nothing was created for the position or the cache was released.
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    public void releaseFragments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2879, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    public void bindArguments(Fragment fragment, SpecialCouponFragmentModel model) {
        if (PatchProxy.proxy(new Object[]{fragment, model}, this, changeQuickRedirect, false, 2880, new Class[]{Fragment.class, SpecialCouponFragmentModel.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("couponTab", model);
        // Without setParams both ids are left out of the bundle; if params lacks a key, that key
        // is stored with a null value.
        if (params != null) {
            bundle.putString("special_pid", params.get("special_pid"));
            bundle.putString("special_adzone_id", params.get("special_adzone_id"));
        }
        fragment.setArguments(bundle);
    }

}
