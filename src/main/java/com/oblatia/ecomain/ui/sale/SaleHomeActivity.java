/*
 * Shows the sale home page, adding it on a fresh start and reusing the restored one after
 * recreation. Later intents are passed on to that page, found by its tag. A back-guide flag read
 * from the launch extras is handed to the retention helper on each back press. The activity closes
 * as usual only when the helper does not handle the press.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sale.dialog.SaleHomeRetentionHelper;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.sdk.core.LogUtils;

public class SaleHomeActivity extends EcoBaseActivity {

    private boolean showBackGuide; // 是否显示返回蒙层

    /**
     * Only builds the intent; the caller starts it. NEW_TASK allows starting it from a context
     * that is not an activity.
     */
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, SaleHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_home;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setCustomTitleBar(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        // Added with null args, so the fragment gets no intent extras through setArgs. A home
        // restored after recreation stays, and gets back its setComeFrom.
        if (savedInstanceState == null) {
            addHomeFragment(null);
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(SaleHomeFragment.TAG);
            if (restored instanceof SaleHomeFragment) {
                ((SaleHomeFragment) restored).setComeFrom(2);
            }
        }

        // The flag is read from the launch intent here only; onNewIntent replaces the intent but
        // does not read the flag again.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Protocol bundles are read through the protocol helper, while plain bundles default
            // to false when the key is absent.
            if (ProtocolUtil.hasUriCallParam(args)) {
                showBackGuide = EcoStringUtils.getProtocolBoolean("is_show_back_guide", args);
            } else {
                showBackGuide = args.getBoolean("is_show_back_guide", false);
            }
        }
    }

    /**
     * 添加首页内容
     */
    private void addHomeFragment(Bundle args) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        SaleHomeFragment fragment = new SaleHomeFragment();
        fragment.setComeFrom(2);
        if (args != null) {
            fragment.setArgs(args);
        }
        // The tag is how onCreate and onNewIntent find this page again.
        trans.add(R.id.container, fragment, SaleHomeFragment.TAG);
        trans.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is set first, so later getIntent calls see the newest extras.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SaleHomeFragment.TAG);
        if (fragment instanceof SaleHomeFragment) {
            ((SaleHomeFragment) fragment).onNewIntent(intent);
        }
    }

    @Override
    public boolean isShowSearchDialog() {
        return true;
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("SaleHomeRetentionHelper", "onBackPressed");
        // A true result means the helper took the press and the activity stays open.
        boolean isHandled = SaleHomeRetentionHelper.showDetentionIfNeeded(this, showBackGuide);
        if (!isHandled) {
            super.onBackPressed();
        }
    }
}
