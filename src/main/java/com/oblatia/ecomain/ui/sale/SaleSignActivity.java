/*
 * Sign-in screen that hosts a single SaleGoodFragment in R.id.container. The launching intent's
 * extras are handed over as the fragment's arguments. If the fragment already exists under its
 * tag, it is shown again rather than added a second time.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.core.LogUtils;

/**
 * 签到Activity
 */
public class SaleSignActivity extends EcoBaseActivity {

    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, SaleSignActivity.class);
        // The new-task flag lets the intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_sign;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs, at debug level, the time spent in super.onCreate and the time spent in the rest of
        // onCreate.
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        long nextTime = System.currentTimeMillis();
        String tag = getClass().getSimpleName();
        LogUtils.debug(tag, "onCreate: elapsed-time1 = " + (nextTime - startTime));
        setSwipeBackEnable(false);
        titleBarCommon.setCustomTitleBar(-1);
        addSignFragment();
        long endTime = System.currentTimeMillis();
        LogUtils.debug(tag, "onCreate: elapsed-time2 = " + (endTime - nextTime));
    }

    private void addSignFragment() {
        Bundle mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The extras move into the fragment bundle and the intent's extras are replaced with
            // an empty bundle. Later reads of getIntent extras therefore find nothing.
            mBundle = intent.getExtras();
            intent.replaceExtras(new Bundle());
        }
        if (mBundle == null)
            mBundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = SaleGoodFragment.TAG;
        // Looking the fragment up by tag first avoids adding a duplicate when the activity is
        // created again with its fragment still attached.
        SaleGoodFragment fragment = (SaleGoodFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            SaleGoodFragment goodFragment = SaleGoodFragment.newInstance(mBundle);
            transaction.add(R.id.container, goodFragment, tag);
            // commitNow attaches the fragment before onCreate returns. The state-loss variants do
            // not throw if state has already been saved.
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isShowSearchDialog() {
        return true;
    }
}
