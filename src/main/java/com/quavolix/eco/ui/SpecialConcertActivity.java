/*
 * Hosts one SpecialConcertFragment inside the layout_eco_fragment_container layout and offers
 * static helpers that build the Intent that opens it. The helpers store brand_area_id and
 * activity_id as int extras, and start and createIntent also store item_id and source; only start
 * adds tab. Each method with a guard first checks changeQuickRedirect and, when PatchProxy accepts
 * the call, hands it over and skips its own body. onCreate reuses a fragment already registered
 * under the tag main_special_concert and adds a new one only when none is found.
 */
package com.quavolix.eco.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.sdk.core.StringUtils;

@SuppressLint({"ResourceAsColor"})
public class SpecialConcertActivity extends EcoBaseActivity {

    // Stays null unless it is assigned from outside; while it is null, the guard at the top of
    // each method is false and the method's own body runs.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String tag = "SpecialConcertActivity";

    public static void start(Context context, int brand_area_id, int activity_id, int item_id, String source, String tab) {
        // The ints are boxed so the Object array can carry every argument, and the same array is
        // built twice: once for the isSupport check and once for the dispatch.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(brand_area_id), new Integer(activity_id), new Integer(item_id), source, tab}, null, changeQuickRedirect, true, 2758)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(brand_area_id), new Integer(activity_id), new Integer(item_id), source, tab}, null, changeQuickRedirect, true, 2758);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("item_id", item_id);
        intent.putExtra("source", source);
        intent.putExtra("tab", tab);
        intent.setClass(context, SpecialConcertActivity.class);
        // Starting an Activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK, so this flag lets callers pass any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Puts the same extras as start except tab, and returns the Intent instead of starting it, so
    // the caller decides when and how to launch it.
    public static Intent createIntent(Context context, int brand_area_id, int activity_id, int item_id, String source) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(brand_area_id), new Integer(activity_id), new Integer(item_id), source}, null, changeQuickRedirect, true, 2759)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Integer(brand_area_id), new Integer(activity_id), new Integer(item_id), source}, null, changeQuickRedirect, true, 2759);
        }
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("item_id", item_id);
        intent.putExtra("source", source);
        intent.setClass(context, SpecialConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startWithStrings(Context context, String source, String stringBand_area_id, String stringActivity_id, String itemId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, source, stringBand_area_id, stringActivity_id, itemId}, null, changeQuickRedirect, true, 2760)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, source, stringBand_area_id, stringActivity_id, itemId}, null, changeQuickRedirect, true, 2760);
            return;
        }
        Intent intent = new Intent();
        // StringUtils.toInt turns the id strings into ints, so these extras have the same int type
        // under the same keys that start and createIntent use.
        intent.putExtra("brand_area_id", StringUtils.toInt(stringBand_area_id));
        intent.putExtra("activity_id", StringUtils.toInt(stringActivity_id));
        intent.setClass(context, SpecialConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_eco_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2761)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2761);
            return;
        }
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);

        // After the activity is recreated, the fragment manager already holds the restored
        // fragment under this tag, so looking it up first avoids stacking a second copy in
        // R.id.container.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_special_concert");
        SpecialConcertFragment specialConcertFragment;

        boolean needAdd = false;
        if (fragment instanceof SpecialConcertFragment) {
            specialConcertFragment = (SpecialConcertFragment) fragment;
        } else {
            specialConcertFragment = new SpecialConcertFragment();
            needAdd = true;
        }

        if (needAdd) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(R.id.container, specialConcertFragment, "main_special_concert");
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, though the add can be lost if that earlier saved state is later
            // restored.
            fm.commitAllowingStateLoss();
        }
    }
}
