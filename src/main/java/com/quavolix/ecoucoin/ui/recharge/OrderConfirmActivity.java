/*
 * Shows the order-confirmation page as the React Native component "OrderConfirm" from the
 * "ybcharge.bundle" module, below a title bar whose left icon finishes the activity. Its initial
 * properties come from a JSON string in the "initialProperties" extra, converted to a Bundle. Page
 * statistics are entered with code "028000000" in onCreate and exited with "028" in onDestroy.
 */
package com.quavolix.ecoucoin.ui.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.quavolix.ecoucoin.R;
import com.oblatia.ecobase.react.BaseReactActivity;
import com.oblatia.ecobase.react.EcoReactPackage;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.File;

/**
 *
 * 充值订单页面
 *
 */

public class OrderConfirmActivity extends BaseReactActivity {
    @Override
    public ReactPackage getReactPackage() {
        return new EcoReactPackage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().enterPage("028000000");
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.ecoucoin_order_comfirm);
        titleBar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getReactComponentName() {
        return "OrderConfirm";
    }

    @Override
    public Bundle getInitialProperties() {
        // Stays "" when there is no intent, so the conversion below always gets a string.
        String msg = "";
        Intent intent = getIntent();
        if (intent != null) {
            msg = EcoStringUtils.getBundleString("initialProperties", intent.getExtras());
        }
        return EcoStringUtils.jsonToBundle(msg);
    }

    @Override
    public String getJsModuleName() {
        return "ybcharge.bundle";
    }

    /** Where this page\'s own bundle is kept once downloaded. */
    public String getBundlePath() {
        // Resolves to the app's files directory followed by "ybcharge/index.android.bundle", the
        // same path the other two recharge pages return.
        return getFilesDir() + File.separator + "ybcharge" +
                File.separator + "index.android.bundle";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EcoStatisticsManager.getInstance().exitPage("028");
    }

    /** The page is all React Native: no view of its own below the title bar. */
    @Override
    public int getLayoutResId() {
        return 0;
    }
}
