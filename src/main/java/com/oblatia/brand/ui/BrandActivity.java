/*
 * Hosts the brand page. start launches this activity, and onCreate places a BrandFragment into
 * brand_container, tagged with a come-from argument. When the activity is recreated, the fragment
 * manager already holds that fragment, so nothing new is added.
 */
package com.oblatia.brand.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.brand.R;
import com.oblatia.ecobase.ui.EcoBaseActivity;

/**
 * 品牌专场
 */
public class BrandActivity extends EcoBaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static Intent start(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 3362)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 3362);
        }

        Intent intent = new Intent(context, BrandActivity.class);
        // CLEAR_TOP removes activities above an existing BrandActivity in the task instead of
        // stacking another one. NEW_TASK lets a non-Activity context, such as an application
        // context, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        // The intent has already been used to start the activity, so changing it afterwards does
        // not affect this launch.
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_brand;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3363)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3363);
            return;
        }
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        // After a restore, the fragment manager has re-added the earlier fragment; adding another
        // would put a duplicate in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.brand_container) != null) {
            return;
        }
        BrandFragment fragment = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new BrandFragment();
        // Arguments are attached before the transaction adds the fragment, so the fragment can
        // read them when it is created.
        putComeFromArgument(fragment);
        transaction.add(R.id.brand_container, fragment);
        // This still commits if the activity state has already been saved, but the add can then be
        // missing after a restore from that state.
        transaction.commitAllowingStateLoss();

    }

    private void putComeFromArgument(BrandFragment fragment) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{fragment}, this, changeQuickRedirect, false, 3364)) {
            PatchProxy.accessDispatchVoid(new Object[]{fragment}, this, changeQuickRedirect, false, 3364);
            return;
        }
        Bundle args = new Bundle();
        args.putInt("brand_come_from", 1);
        fragment.setArguments(args);
    }
}
