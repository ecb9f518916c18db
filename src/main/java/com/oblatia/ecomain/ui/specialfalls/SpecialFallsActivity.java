/*
 * Hosts a single SpecialFallsFragment in the shared container layout. The screen uses a custom
 * title bar, an opaque status bar with dark-mode icons off, and swipe-back disabled. For analytics
 * it reports the page name "mall" and adds a mall_id read from the brand_area_id intent parameter.
 */
package com.oblatia.ecomain.ui.specialfalls;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class SpecialFallsActivity extends EcoBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        // The parent view's background is cleared only when a parent view exists.
        if(getParentView()!=null){
            getParentView().setBackground(null);
        }
        setSwipeBackEnable(false);
        TitleBarCommon titleBarCommon = this.titleBarCommon;
        if (titleBarCommon!=null)titleBarCommon.setCustomTitleBar(-1);
        StatusBarUtil.setStatusBarAlpha(SpecialFallsActivity.this,255);
        EcoStatusBarController.setStatusBarIconMode(this, false);
        initView();
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The fragment is looked up by tag first, so a fragment restored after recreation is
        // reused rather than added a second time; it receives an empty bundle.
        SpecialFallsFragment fragment = (SpecialFallsFragment) getSupportFragmentManager().findFragmentByTag(SpecialFallsFragment.TAG);
        if (fragment == null) {
            fragment = SpecialFallsFragment.newInstance(bundle);
            transaction.add(R.id.container, fragment, SpecialFallsFragment.TAG);
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> gaData = super.buildGaExtra();
        // Any exception while reading the extras is logged, and the base extras are still
        // returned.
        try {
            Bundle bundle = getIntent().getExtras();

            // mall_id is added only when the intent carries extras.
            if (null != bundle) {
                String mall_id = EcoStringUtils.getUriCallParamString("brand_area_id", bundle);
                gaData.put("mall_id",mall_id);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return gaData;
    }

    @Override
    public String getGaPageName() {
        return "mall";
    }
}
