/*
 * Activity that hosts the recommendation detail screen. getIntent builds the launch intent, and
 * onCreate attaches the detail fragment to the layout's container only on a first start. Each
 * method first offers its call to PatchProxy and skips its own body when a patch handles it.
 */
package com.oblatia.ecomain.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

public class EcoRecommendDetailActivity extends EcoBaseActivity {
    /**
     * Extra key under which getIntent stores the caller's bundle; getIntent writes the same text
     * as a literal, so the two must stay equal.
     */
    public static final String INTENT_EXTRAS_KEY = "intent_extras";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Intent getIntent(Context context, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, bundle}, null, changeQuickRedirect, true, 3687, new Class[]{Context.class, Bundle.class}, Intent.class);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        Intent intent = new Intent();
        intent.setClass(context, EcoRecommendDetailActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(268435456);
        // A null bundle leaves the intent with no extras at all.
        if (bundle != null) {
            intent.putExtra("intent_extras", bundle);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 3688, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(bundle);
            getTitleBar().setCustomTitleBar(-1);
            // On recreation the fragment manager restores the earlier fragment, so adding it again
            // would stack a second copy in the container.
            if (bundle == null) {
                addFragment();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_detail;
    }

    private void addFragment() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3689, new Class[0], Void.TYPE).isSupported) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            // The fragment gets a fresh empty Bundle, so extras passed through getIntent are not
            // handed on here.
            beginTransaction.add(R.id.container, EcoRecommendDetailFragment.newInstance(new Bundle()), EcoRecommendDetailFragment.TAG);
            // The commit goes through even after state was saved; if that happens, the change can
            // be lost when the activity is later restored.
            beginTransaction.commitAllowingStateLoss();
        }
    }
}
