/*
 * Screen that hosts an OrderFragment in a single container layout. onCreate turns off swipe-back,
 * applies a custom title bar when one exists, drops the window background, and then attaches the
 * fragment with the launching intent's extras.
 */
package com.oblatia.ecomain.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class OrderActivity extends EcoBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    private void initView() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // With no intent an empty Bundle is passed; otherwise getExtras may yield null, and
        // newInstance then receives null.
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Looking the fragment up by tag first stops a recreated activity, whose fragment manager
        // has already restored it, from adding a second copy.
        OrderFragment mFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag(OrderFragment.TAG);
        if (mFragment == null) {
            mFragment = OrderFragment.newInstance(bundle);
            trans.add(R.id.container, mFragment, OrderFragment.TAG);
            trans.commitAllowingStateLoss();
        }
    }
}
