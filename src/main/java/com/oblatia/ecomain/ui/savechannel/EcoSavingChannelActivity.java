/*
 * Hosts the saving-channel fragment in a container layout: onCreate sets up the title bar and
 * turns off swipe-back, then initView passes the launching intent's extras to the fragment and
 * attaches it once.
 */
package com.oblatia.ecomain.ui.savechannel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

/**
 * 省钱频道 容器 activity
 */

public class EcoSavingChannelActivity extends EcoBaseActivity {

    /**
     * Looks the fragment up by TAG first, so a fragment the manager restored after recreation is
     * reused instead of a second copy being added; commitNowAllowingStateLoss runs the add
     * synchronously.
     */
    private void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction supportFragmentTransaction = supportFragmentManager.beginTransaction();
        Intent intent = getIntent();
        Bundle extras = new Bundle();
        // extras starts as an empty bundle but becomes null when the intent has no extras;
        // newInstance then leaves the fragment without arguments.
        if (intent != null)
            extras = intent.getExtras();
        EcoSavingChannelFragment saveChannelFragment = (EcoSavingChannelFragment) supportFragmentManager.findFragmentByTag(EcoSavingChannelFragment.TAG);
        if (saveChannelFragment == null) {
            supportFragmentTransaction.add(R.id.container, EcoSavingChannelFragment.newInstance(extras), EcoSavingChannelFragment.TAG);
            supportFragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        setSwipeBackEnable(false);
        initView();
    }

    @Override
    public String getGaPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean isShowSearchDialog() {
        return true;
    }

    @Override
    protected int searchPosition() {
        return 1;
    }
}
