/*
 * Hosts the cash-back screen: it turns off swipe-back, applies a custom title bar, then places one
 * EcoMyCashBackFragment in R.id.container. The launching intent's extras become that fragment's
 * arguments.
 */
package com.oblatia.ecomain.ui.brand;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class EcoMyCashBackActivity extends EcoBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_my_balance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Robust hot-patch hook: when a loaded patch handles this method, isSupported is true and
        // the body below is skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8128, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }

        initView();
    }


    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8129, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = new Bundle();
        }
        // The fragment is looked up by TAG first, so an activity restored with the fragment
        // already re-attached does not stack a second copy in the container.
        EcoMyCashBackFragment addressManagerFragment = (EcoMyCashBackFragment) getSupportFragmentManager().findFragmentByTag(EcoMyCashBackFragment.TAG);
        if (addressManagerFragment == null) {
            addressManagerFragment = EcoMyCashBackFragment.newInstance(bundle);
            transaction.add(R.id.container, addressManagerFragment, EcoMyCashBackFragment.TAG);
            // commitAllowingStateLoss does not throw if state was already saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public String getGaPageName() {
        return "minerebate";
    }

}
