/*
 * Hosts the standalone discount sale home fragment in R.id.container, under a white title bar and
 * with swipe-back turned off. On a fresh start, onCreate adds a new fragment under its TAG and
 * marks it with come-from 1. After a restore, it looks the fragment up by that tag instead of
 * adding another one. The search dialog is enabled, at position 5.
 */
package com.oblatia.ecomain.ui.discountsale;

import android.graphics.Color;
import android.os.Bundle;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

/**
 * description：单独的打折首页的activity容器
 */
public class DisCountSaleHomeActivity extends EcoBaseActivity {

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        this.titleBarCommon.setCustomTitleBar(Color.WHITE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sale_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Only a fresh start adds the fragment; on restore the fragment manager already holds one,
        // and adding again would stack a second instance.
        if (savedInstanceState == null) {
            addHomeFragment(null);
        } else {
            // A restored fragment comes back with its defaults, so it is marked as hosted here again.
            android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(EcoDiscountSaleHomeFragment.TAG);
            if (fragment instanceof EcoDiscountSaleHomeFragment) {
                ((EcoDiscountSaleHomeFragment) fragment).setComeFrom(1);
            }
        }
    }

    /**
     * 使用activity作为容器加载打折首页fragment
     *
     * @param bundle
     */
    private void addHomeFragment(Bundle bundle) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        EcoDiscountSaleHomeFragment fragment = new EcoDiscountSaleHomeFragment();
        fragment.setComeFrom(1);
        // onCreate passes null here, so arguments are set only when a caller supplies a bundle.
        if (bundle != null) {
            fragment.setArgs(bundle);
        }
        transaction.add(R.id.container, fragment, EcoDiscountSaleHomeFragment.TAG);
        // commitAllowingStateLoss does not throw if state was already saved, but the add may then
        // be lost on a later restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isShowSearchDialog() {
        return true;
    }

    @Override
    public int searchPosition() {
        return 5;
    }

}
