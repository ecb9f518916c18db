/*
 * Screen for one coupon category that hosts a single SpecialTabCategoryMainFragment. The fragment
 * receives the launch intent's extras, which carry brand_area_id from the static helpers, with
 * is_show_title_bar set to true. enterActivity starts the screen directly, while getIntent returns
 * the same intent for the caller to start.
 */
package com.oblatia.ecomain.ui.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

/**
 * 优惠券某一具体分类页面
 */

public class SpecialTabCategoryActivity extends EcoBaseActivity {
    private static final String activityTag = SpecialTabCategoryActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_tab_category;
    }

    /**
     * 进入优惠券分类详情主页
     *
     * @param brandAreaId 分类 id
     */
    public static void enterActivity(Context context, long brandAreaId) {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brandAreaId);
        intent.setClass(context, SpecialTabCategoryActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an Activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as enterActivity without starting it. Its two parameters keep it
     * distinct from the Activity's own getIntent().
     */
    public static Intent getIntent(Context context, long brandAreaId) {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brandAreaId);
        intent.setClass(context, SpecialTabCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        addMainFragment();
        setSwipeBackEnable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void addMainFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // This is the Activity's own no-argument getIntent(), not the static overload above.
        Intent mIntent = getIntent();
        Bundle mBundleData = null;
        if (mIntent != null) {
            mBundleData = mIntent.getExtras();
        }
        mBundleData.putBoolean("is_show_title_bar", true);
        // Looks up the fragment by TAG first, so a fragment the manager restored after recreation
        // is reused instead of being added again. commitNowAllowingStateLoss adds it at once and
        // does not throw when state has already been saved.
        SpecialTabCategoryMainFragment couponMainFragment = (SpecialTabCategoryMainFragment) getSupportFragmentManager().findFragmentByTag(SpecialTabCategoryMainFragment.TAG);
        if (couponMainFragment == null) {
            ft.add(R.id.layout_special_tab_root, SpecialTabCategoryMainFragment.newInstance(mBundleData, false), SpecialTabCategoryMainFragment.TAG);
            ft.commitNowAllowingStateLoss();
        }
    }
}
