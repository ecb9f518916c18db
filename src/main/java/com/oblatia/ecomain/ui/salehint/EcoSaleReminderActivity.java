/*
 * Hosts EcoSaleReminderFragment in the container layout and passes the launching intent's extras
 * to it as arguments. The fragment is added once, under its tag. When the activity is recreated,
 * the fragment that already exists is kept.
 */
package com.oblatia.ecomain.ui.salehint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class EcoSaleReminderActivity extends EcoBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        // Swipe-back is turned off for this screen.
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if (intent != null) {
            // getExtras may return null; newInstance then skips setArguments.
            bundle = intent.getExtras();
        }
        // Looking up by tag reuses a fragment that was restored after recreation instead of adding
        // a second one.
        EcoSaleReminderFragment fragment = (EcoSaleReminderFragment) getSupportFragmentManager().findFragmentByTag(EcoSaleReminderFragment.TAG);
        if (fragment == null) {
            fragment = EcoSaleReminderFragment.newInstance(bundle);
            transaction.add(R.id.container, fragment, EcoSaleReminderFragment.TAG);
            // Commits synchronously and does not throw if the activity state was already saved.
            transaction.commitNowAllowingStateLoss();
        }
    }
}
