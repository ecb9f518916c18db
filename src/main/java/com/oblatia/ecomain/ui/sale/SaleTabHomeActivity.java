/*
 * Hosts one SaleGoodFragment in the activity's container and hands it the extras the launching
 * Intent carried. onCreate turns off swipe-back, sets the title bar, then calls initFragment. The
 * fragment is added only when none with its tag exists yet.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

/**
 * 销售打卡主页
 */
public class SaleTabHomeActivity extends EcoBaseActivity {

    /**
     * 获取用户通知进入商品列表的Intent
     */
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, SaleTabHomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an
        // Activity, such as a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        Intent intent = getIntent();
        Bundle args = null;
        if (intent != null && intent.getExtras() != null) {
            args = intent.getExtras();
            //重置args
            intent.replaceExtras(new Bundle());
        }
        // The extras are emptied on the Intent once read, so a later getIntent() does not hand the
        // same arguments over again. When there were no extras, an empty Bundle is used, so
        // newInstance never receives null.
        if (args == null) {
            args = new Bundle();
        }
        SaleGoodFragment searchFragment = (SaleGoodFragment) getSupportFragmentManager().findFragmentByTag(SaleGoodFragment.TAG);
        if (searchFragment == null) {
            transaction.add(R.id.container, SaleGoodFragment.newInstance(args), SaleGoodFragment.TAG);
            // Runs the add right away and does not throw if the activity state has already been
            // saved.
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        titleBarCommon.setCustomTitleBar(-1);
        initFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sale_sign;
    }
}
