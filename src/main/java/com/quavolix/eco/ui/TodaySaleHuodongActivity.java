/*
 * Hosts a TodaySaleHuodongFragment in the shared fragment container. start and newIntent build the
 * same intent carrying "activity_id" and "source" extras with FLAG_ACTIVITY_NEW_TASK, one
 * launching it and one returning it. onCreate sets a custom title bar and adds the fragment. Each
 * method first offers the call to the static patch redirect and skips its own body when the
 * redirect handles it.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseActivity;

/**
 * 活动落地页
 */
public class TodaySaleHuodongActivity extends EcoBaseActivity {
    /**
     * Static patch hook; while it is null every method here runs its own body.
     */
    public static ChangeQuickRedirect quickRedirect;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_eco_fragment_container;
    }

    /**
     * Source is stored under the "source" extra; FLAG_ACTIVITY_NEW_TASK lets this start from a
     * non-Activity context.
     */
    public static void start(Context context, int activityId, String Source) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context,
                new Integer(activityId), Source}, null, quickRedirect,
                true, 3003)) {
            PatchProxy.accessDispatchVoid(new Object[]{context,
                    new Integer(activityId), Source}, null, quickRedirect,
                    true, 3003);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("activity_id", activityId);
        intent.putExtra("source", Source);
        intent.setClass(context, TodaySaleHuodongActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds exactly the intent that start fires but returns it unstarted, so callers can add
     * flags or start it later.
     */
    public static Intent newIntent(Context context, int activityId, String Source) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context,
                new Integer(activityId), Source}, null, quickRedirect,
                true, 3004)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context,
                    new Integer(activityId), Source}, null, quickRedirect, true, 3004);
        }
        Intent intent = new Intent();
        intent.putExtra("activity_id", activityId);
        intent.putExtra("source", Source);
        intent.setClass(context, TodaySaleHuodongActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void finish() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0],
                this, quickRedirect, false, 3005)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect,
                    false, 3005);
            return;
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState},
                this, quickRedirect, false, 3006)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this,
                    quickRedirect, false, 3006);
            return;
        }
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        TodaySaleHuodongFragment fragment = new TodaySaleHuodongFragment();

        // On recreation the transaction is committed with no operations in it.
        if (savedInstanceState == null) {
            transaction.add(R.id.container, fragment);
        }
        // A fresh fragment is added only on first creation; after recreation the restored one is
        // kept.
        transaction.commitAllowingStateLoss();
    }
}
