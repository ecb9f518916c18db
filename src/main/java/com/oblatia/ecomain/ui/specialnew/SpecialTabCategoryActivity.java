/*
 * Hosts the brand channel page as an activity that wraps a single SpecialMainFragmentV3. Callers
 * build the launch intent with a long brand_area_id extra. onCreate prepares the window and then
 * adds the fragment, passing the intent extras to it, while buildGaExtra copies the same id into
 * the analytics extras as mall_id.
 */
package com.oblatia.ecomain.ui.specialnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 品牌频道页
 */
public class SpecialTabCategoryActivity extends EcoBaseActivity {
    private final static String TAG = SpecialTabCategoryActivity.class.getSimpleName();

    /**
     * Starts the activity with FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context launch
     * it.
     */
    public static void enterActivity(Context context, long brand_area_id) {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.setClass(context, SpecialTabCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as enterActivity without starting it, for callers that launch it
     * themselves.
     */
    public static Intent getIntent(Context context, long brand_area_id) {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.setClass(context, SpecialTabCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_tab_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        if(getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        if (null != getWindow()) {
            // Clearing the window background leaves all painting to the layout.
            getWindow().setBackgroundDrawable(null);
        }
        // initView runs after super.onCreate, so the support fragment manager and the layout
        // container already exist.
        initView();
        setSwipeBackEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getGaPageName() {
        return "mall";
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extra = super.buildGaExtra();
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The brand_area_id extra is read through EcoStringUtils and stored under mall_id.
                // Any exception is logged, and the extras collected so far are returned.
                extra.put("mall_id", EcoStringUtils.getUriCallParamString("brand_area_id", bundle));
            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        return extra;
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intent intent = getIntent();
        Bundle info = new Bundle();
        // When the intent carries no extras, getExtras returns null, so info becomes null, the
        // title-bar flag is not added, and null is passed to the fragment.
        if (null != intent)
            info = intent.getExtras();
        if (info != null) {
            info.putBoolean("is_show_title_bar", true);
        }

        // Looking up by tag avoids adding a second fragment when the activity is recreated and the
        // fragment manager has restored the old one.
        SpecialMainFragmentV3 specialMainFragment = (SpecialMainFragmentV3) fragmentManager.findFragmentByTag(SpecialMainFragmentV3.TAG);
        if(specialMainFragment == null) {
            specialMainFragment = SpecialMainFragmentV3.newInstance(info, false);
            transaction.add(R.id.layout_special_tab_root, specialMainFragment, SpecialMainFragmentV3.TAG);
            // Commits synchronously even if state has already been saved, so the fragment is
            // attached before onCreate returns.
            transaction.commitNowAllowingStateLoss();
        }
    }

}
