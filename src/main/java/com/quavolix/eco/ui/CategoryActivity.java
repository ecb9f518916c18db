/*
 * Hosts a single CategoryFragment in a container layout. start launches the activity directly, and
 * createIntent returns the same intent for the caller to use. Both put the category id under
 * "category_id" and the title under "source", which CategoryFragment reads back from the activity
 * intent.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quavolix.eco.R;
import com.oblatia.ecobase.ui.EcoBaseActivity;

/**
 * 独立的 分类 界面
 */
public class CategoryActivity extends EcoBaseActivity {


    /**
     * 启动本Activity
     */
    public static void start(Context context, int categoryId, String title) {
        Intent intent = new Intent();
        intent.putExtra("category_id", categoryId);
        intent.putExtra("source", title);
        intent.setClass(context, CategoryActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获得本Activity的启动Intent
     */
    public static Intent createIntent(Context context, int categoryId, String title) {
        Intent intent = new Intent();
        intent.putExtra("category_id", categoryId);
        intent.putExtra("source", title);
        intent.setClass(context, CategoryActivity.class);
        // Same extras and flag as start, so an intent from either path is read the same way by the
        // fragment.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_eco_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        // A new CategoryFragment is added only on first creation; on recreation the restored one is kept.
        // commitAllowingStateLoss avoids an exception if state was already saved.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            CategoryFragment baseFragment = new CategoryFragment();
            ft.add(R.id.container, baseFragment);
            ft.commitAllowingStateLoss();
        }
    }


}
