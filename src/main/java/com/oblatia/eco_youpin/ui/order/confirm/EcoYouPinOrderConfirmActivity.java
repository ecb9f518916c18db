/*
 * 订单确认页的宿主 Activity. It sets the custom-layout flag, runs the base activity setup, then puts one
 * EcoYouPinOrderConfirmFragment into R.id.container under its TAG, creating it only when the
 * fragment manager does not already hold one.
 */
package com.oblatia.eco_youpin.ui.order.confirm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;

/**
 * 订单确认页
 */
public class EcoYouPinOrderConfirmActivity extends EcoYouPinBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_eco_you_pin_order_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place while the base
        // activity's own creation runs.
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment always gets an empty bundle; nothing from the launching intent is passed
        // on.
        Bundle bundle = new Bundle();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the fragment under this
        // tag, so this lookup stops a second copy being added on top of it.
        EcoYouPinOrderConfirmFragment fragment = (EcoYouPinOrderConfirmFragment) supportFragmentManager.findFragmentByTag(EcoYouPinOrderConfirmFragment.TAG);
        if (fragment == null) {
            fragment = EcoYouPinOrderConfirmFragment.newInstance(bundle);
            transaction.add(R.id.container, fragment, EcoYouPinOrderConfirmFragment.TAG);
            // commitAllowingStateLoss commits even after the state has been saved, and in that
            // case the add may not survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
