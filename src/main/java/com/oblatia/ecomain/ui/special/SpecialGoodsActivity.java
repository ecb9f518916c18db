package com.oblatia.ecomain.ui.special;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

/**
 * A special session's goods page (SpecialGoodsFragment) on its own screen; the intent's extras
 * (brand_area_id, or a protocol bundle) are the fragment's.
 */
public class SpecialGoodsActivity extends EcoBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_tab_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.layout_special_tab_root) == null) {
            Bundle extras = getIntent().getExtras();
            fragmentManager.beginTransaction()
                    .add(R.id.layout_special_tab_root, SpecialGoodsFragment.newInstance(extras != null ? extras : new Bundle(), false))
                    .commitNowAllowingStateLoss();
        }
    }
}
