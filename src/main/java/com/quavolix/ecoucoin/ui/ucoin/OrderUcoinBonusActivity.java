/*
 * Opens a screen that holds a single OrderUcoinBonusActivityFragment in R.id.container, with
 * swipe-back turned off and a custom title bar. The static getIntent adds FLAG_ACTIVITY_NEW_TASK
 * so that non-activity contexts can start it.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.quavolix.ecoucoin.R;
import com.oblatia.ecobase.ui.EcoBaseActivity;

public class OrderUcoinBonusActivity extends EcoBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_with_fg;
    }

    public static Intent getIntent(@NonNull Context context) {
        Intent intent = new Intent(context, OrderUcoinBonusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        getTitleBar().setCustomTitleBar(-1);
        addBonusFragment();
    }

    private void addBonusFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(OrderUcoinBonusActivityFragment.TAG) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is created with an empty Bundle as its arguments.
        OrderUcoinBonusActivityFragment fg = OrderUcoinBonusActivityFragment.newInstance(new Bundle());
        ViewGroup containerLayout = findViewById(R.id.container);
        // Clears any views already in the container, so only the fragment's view ends up there.
        containerLayout.removeAllViews();
        // A new fragment is added only when the manager has not already restored one under the
        // same tag.
        ft.add(R.id.container, fg, OrderUcoinBonusActivityFragment.TAG);
        // commitAllowingStateLoss commits even after state has been saved.
        ft.commitAllowingStateLoss();
    }
}
