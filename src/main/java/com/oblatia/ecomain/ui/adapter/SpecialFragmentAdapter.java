/*
 * Builds one goods-list fragment per coupon tab of a SpecialGoodsModel, or a single untitled page
 * when the model hides its tabs. getItem lazily creates a SpecialFragmentManager, seeded with the
 * special_pid and special_adzone_id read from the caller's bundle, and asks it for the fragment at
 * a position together with a model built from the shared goods fields plus that tab.
 * configureFragment then sets the key-to-top listener if the fragment has none and copies the
 * outer bundle into the fragment's arguments. Except the constructor and plain accessors, each
 * method first asks PatchProxy whether the call is handled and returns that result instead.
 */
package com.oblatia.ecomain.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecomain.manager.SpecialFragmentManager;
import com.oblatia.ecomain.model.CouponTabModel;
import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.ui.special.SpecialOnlyGoodsListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialFragmentAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Copy of the model's coupon_tabs taken in the constructor; later changes to the model's list
     * are not seen here.
     */
    private List<CouponTabModel> couponTabs = new ArrayList<>();
    private SpecialGoodsModel goodsModel;
    private SpecialOnlyGoodsListFragment.OnKeyToTopListener keyToTopListener;
    private String specialPid;
    private String specialAdzoneId;
    private Bundle outerArguments;
    private SpecialFragmentManager specialFragmentManager;

    public SpecialFragmentAdapter(FragmentManager fm, SpecialGoodsModel goodsModel, Bundle outerArguments) {
        super(fm);
        this.goodsModel = goodsModel;
        couponTabs.clear();
        // A null or empty tab list leaves couponTabs empty, so getCount is 0 unless is_hide_tab is
        // set.
        if (this.goodsModel.coupon_tabs != null && this.goodsModel.coupon_tabs.size() > 0) {
            couponTabs.addAll(this.goodsModel.coupon_tabs);
        }
        this.outerArguments = outerArguments;
        // Without outer arguments both ids stay null and getItem leaves them out of the params.
        if (outerArguments != null) {
            specialPid = outerArguments.getString("special_pid", "");
            specialAdzoneId = outerArguments.getString("special_adzone_id", "");
        }
    }

    public void setKeyToTopListener(SpecialOnlyGoodsListFragment.OnKeyToTopListener keyToTopListener) {
        this.keyToTopListener = keyToTopListener;
    }

    @Override
    public Fragment getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3487, new Class[]{Integer.TYPE}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        } else {
            // The manager and its params are made on the first getItem only, so the ids read in
            // the constructor fix the params for every tab.
            if (specialFragmentManager == null) {
                specialFragmentManager = new SpecialFragmentManager();
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(specialPid)) {
                    params.put("special_pid", specialPid);
                }
                if (!TextUtils.isEmpty(specialAdzoneId)) {
                    params.put("special_adzone_id", specialAdzoneId);
                }
                specialFragmentManager.setParams(params);
            }
            // buildFragmentModel runs on every getItem call, whatever fragment the manager
            // returns.
            Fragment baseFragment = specialFragmentManager.getOrCreateFragment(position, buildFragmentModel(position));
            // configureFragment runs for each returned fragment, so its outer bundle is rewritten
            // each time the pager asks for the page.
            configureFragment(baseFragment, position);
            return baseFragment;
        }
    }

    private void configureFragment(Fragment baseFragment, int position) {
        if (PatchProxy.proxy(new Object[]{baseFragment, new Integer(position)}, this, changeQuickRedirect, false, 3488, new Class[]{Fragment.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (baseFragment != null) {
            if (baseFragment instanceof SpecialOnlyGoodsListFragment) {
                SpecialOnlyGoodsListFragment listFragment = (SpecialOnlyGoodsListFragment) baseFragment;
                // A listener already present is kept, so the first one set stays on a reused
                // fragment.
                if (listFragment.getOnKeyToTopListener() == null) {
                    listFragment.setOnKeyToTopListener(keyToTopListener);
                }
            }
            Bundle bundle = baseFragment.getArguments();
            // Fragments without arguments get no outer bundle, and the copy below leaves the
            // caller's bundle unchanged when enter_with_data is overwritten.
            if (bundle != null && outerArguments != null) {
                // Each tab gets its own copy of the outer bundle: only position 0 keeps the
                // caller's enter_with_data, other tabs get false.
                boolean enter_with_data = position == 0 && outerArguments.getBoolean("enter_with_data");//只有在第一个tab定义此参数，其他tab不需要定义
                Bundle tabOuterArguments = new Bundle(outerArguments);
                tabOuterArguments.putBoolean("enter_with_data", enter_with_data);
                bundle.putBundle("special_outer_bundle_arguments", tabOuterArguments);//从外层获取数据给每一个tab
            }
        }
    }

    private SpecialCouponFragmentModel buildFragmentModel(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3489, new Class[]{Integer.TYPE}, SpecialCouponFragmentModel.class);
        if (result.isSupported) {
            return (SpecialCouponFragmentModel) result.result;
        }
        SpecialCouponFragmentModel fragmentModel = new SpecialCouponFragmentModel();
        fragmentModel.brand_area_id = goodsModel.brand_area_id;
        fragmentModel.next_brand_area_id = goodsModel.next_brand_area_id;
        fragmentModel.brand_area_start_time = goodsModel.brand_area_start_time;
        fragmentModel.brand_area_end_time = goodsModel.brand_area_end_time;
        fragmentModel.now_time = goodsModel.now_time;
        fragmentModel.is_timer = goodsModel.is_timer;
        fragmentModel.list_style = goodsModel.list_style;
        // With is_hide_tab set and tabs present, the single page still takes tab 0; with no tabs
        // couponTabModel is left unset, and otherwise position must lie inside couponTabs.
        if (couponTabs != null && couponTabs.size() != 0) {
            fragmentModel.couponTabModel = couponTabs.get(position);
        }
        return fragmentModel;
    }


    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3490, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            // is_hide_tab forces one page whatever the tab count, so five tabs still give 1.
            if (goodsModel.is_hide_tab) {
                return 1;
            } else {
                return couponTabs.size();
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3491, new Class[]{Integer.TYPE}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        } else if (goodsModel.is_hide_tab) {
            return "";
        } else {
            // A null entry in the tab list gives an empty title rather than failing.
            CouponTabModel couponTabModel = couponTabs.get(position);
            if (couponTabModel != null) {
                return couponTabModel.tab_name;
            } else {
                return "";
            }
        }
    }

    /**
     * Null until the first getItem call creates it.
     */
    public SpecialFragmentManager getSpecialFragmentManager() {
        return specialFragmentManager;
    }
}
