/*
 * Hosts the home screen by placing one EcoYouPinHomeFragment, built with an empty arguments
 * Bundle, into the container view of its layout.
 */
package com.oblatia.eco_youpin.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;

public class EcoYouPinHomeActivity extends EcoYouPinBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eco_you_pin_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        EcoYouPinHomeFragment youPinHomeFragment = (EcoYouPinHomeFragment) getSupportFragmentManager().findFragmentByTag(EcoYouPinHomeFragment.TAG);
        // After recreation the fragment manager restores the fragment under its tag, so the lookup
        // finds it and no second copy is added. commitAllowingStateLoss lets the commit go ahead
        // even if state was already saved.
        if (youPinHomeFragment == null) {
            fragmentTransaction.add(R.id.container, EcoYouPinHomeFragment.newInstance(bundle), EcoYouPinHomeFragment.TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
