/*
 * Shows the payment-result page as the React Native component "PayResult" from "ybcharge.bundle",
 * below a title bar whose left icon finishes the activity. Its initial properties come, as on the
 * order-confirmation page, from the JSON in the "initialProperties" extra, with a "page" entry
 * added. Page statistics are entered with code "029000000" in onCreate and exited with "029" in
 * onDestroy.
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
 * 支付结果页面
 *
 */

public class PayResultActivity extends BaseReactActivity {
    @Override
    public ReactPackage getReactPackage() {
        return new EcoReactPackage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().enterPage("029000000");
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.ecoucoin_pay_result);
        titleBar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public String getReactComponentName() {
        return "PayResult";
    }

    @Override
    public Bundle getInitialProperties() {
        // Stays "" when there is no intent, so the conversion below always gets a string.
        String msg = "";
        Intent intent = getIntent();
        if (intent != null) {
            msg = EcoStringUtils.getBundleString("initialProperties", intent.getExtras());
        }
        Bundle bundle = EcoStringUtils.jsonToBundle(msg);
        // Put after the JSON is converted, so it replaces any "page" value the JSON carried:
        // "page":"Other" in the extra still reaches React as "PayResult".
        bundle.putString("page", "PayResult");
        return bundle;
    }

    @Override
    public String getJsModuleName() {
        return "ybcharge.bundle";
    }

    /** Where this page\'s own bundle is kept once downloaded. */
    public String getBundlePath() {
        return getFilesDir() + File.separator + "ybcharge" +
                File.separator + "index.android.bundle";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EcoStatisticsManager.getInstance().exitPage("029");
    }

    /** The page is all React Native: no view of its own below the title bar. */
    @Override
    public int getLayoutResId() {
        return 0;
    }
}
