/*
 * Hosts the coupon channel fragment in a plain container layout. onCreate lets the base class run
 * first, then adds the fragment under its tag unless a fragment with that tag is already attached,
 * such as after the system recreates the activity and restores its fragments.
 */
package com.oblatia.eco_youpin.ui.coupon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;

public class EcoYouPinCouponActivity extends EcoYouPinBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        FragmentManager man = getSupportFragmentManager();
        FragmentTransaction trans = man.beginTransaction();
        Bundle bundle = new Bundle();
        EcoYouPinCouponChannelFragment franegt = (EcoYouPinCouponChannelFragment) man.findFragmentByTag(EcoYouPinCouponChannelFragment.TAG);
        // Skipping the add when a tagged fragment exists keeps a second copy out of the container.
        if (franegt == null) {
            trans.add(R.id.container, EcoYouPinCouponChannelFragment.newInstance(bundle),EcoYouPinCouponChannelFragment.TAG);
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setCustomTitleBar(-1);
    }
}
