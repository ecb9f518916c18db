/*
 * Hosts a SpecialConcertFragment in the shared container layout and sends the wdyb-zc
 * MobclickAgent event on every creation. The getIntent overloads build a launch intent, and the
 * enter overloads and enterTaebrand start one. Each stores brand_area_id as a long, in some cases
 * with activity_id, item_id, source or a string tab. Every helper calls setFlags with
 * FLAG_ACTIVITY_NEW_TASK, which replaces any flags already on the intent and lets a non-Activity
 * context start it.
 */
package com.oblatia.ecomain.ui.ucoin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 品牌会场页面入口 Activity
 *
 */
@SuppressLint("ResourceAsColor")
public class SpecialConcertActivity extends EcoBaseActivity {

    private final String tag = "SpecialConcertActivity";

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SpecialConcertFragment fragment = new SpecialConcertFragment();
            ft.add(R.id.container, fragment);
            ft.commitAllowingStateLoss();
        }

        // This sits outside the check, so the event is also sent when the activity is recreated.
        MobclickAgent.onEvent(getBaseContext(), "wdyb-zc");
    }

    public static Intent getIntent(Context context, long brand_area_id, long activity_id, long item_id, String source) {

        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("item_id", item_id);
        intent.putExtra("source", source);
        intent.setClass(context, SpecialConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getIntent(Context context, long brand_area_id) {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.setClass(context, SpecialConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void enter(Context context, long brand_area_id, long activity_id, long item_id, String source, String tab){

        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("item_id", item_id);
        intent.putExtra("source", source);
        intent.putExtra("tab", tab);
        intent.setClass(context, SpecialConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void enter(Context context, long brand_area_id)
    {
        Intent intent = new Intent();
        intent.putExtra("brand_area_id", brand_area_id);
        intent.setClass(context, SpecialConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Puts the same extras as the long-based enter except item_id and source, but the ids arrive
     * as strings and are converted with StringUtils.parseLong.
     */
    public static void enterTaebrand(Context context, String taskId, String brand_area_id, String activity_id, String tab){

        Intent intent = new Intent();
        intent.putExtra("brand_area_id", StringUtils.parseLong(brand_area_id));
        intent.putExtra("activity_id", StringUtils.parseLong(activity_id));
        intent.putExtra("tab", tab);

        intent.setClass(context, SpecialConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
