/*
 * Hosts one fragment, chosen by class name, inside a generic container layout. enterActivity and
 * getIntent store the class name and any extra bundle in the launch intent. onCreate takes a
 * subclass's name first and falls back to the intent extra, builds the fragment by reflection and
 * places it in the content frame.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.StringUtils;

public class SimpleFragmentContainerActivity extends PeriodBaseActivity {
    private static final String EXTRA_CLASS_NAME = "className";

    public static void enterActivity(Context context, Class cla, Bundle bundle) {
        Intent intent = new Intent(context, SimpleFragmentContainerActivity.class);
        intent.putExtra(EXTRA_CLASS_NAME, cla.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as enterActivity but leaves starting it to the caller.
     */
    public static Intent getIntent(Context context, Class cla, Bundle bundle) {
        Intent intent = new Intent(context, SimpleFragmentContainerActivity.class);
        intent.putExtra(EXTRA_CLASS_NAME, cla.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_simple_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);

        String fragmentClassName = getFragmentClassName();
        if (StringUtils.isEmpty(fragmentClassName)) {
            // This is the activity's own launch intent from the no-argument getIntent, not the
            // static builder above.
            fragmentClassName = getIntent().getStringExtra(EXTRA_CLASS_NAME);
        }

        if (!StringUtils.isEmpty(fragmentClassName)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = null;
            try {
                Class fclass = Class.forName(fragmentClassName);
                // Needs a public no-argument constructor; any reflection failure is printed and
                // leaves fragment null.
                fragment = (Fragment) fclass.getConstructor().newInstance();
                // Intent extras are not forwarded here; only a subclass's getArguments override
                // sets fragment arguments.
                if (getArguments() != null){
                    fragment.setArguments(getArguments());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fragment != null) {
                ft.replace(R.id.fl_content, fragment);
            }
            // Commits even when no fragment was created, which leaves the frame empty.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Override to fix the fragment class; a null or empty value falls back to the intent extra.
     */
    protected String getFragmentClassName(){
        return null;
    }

    public Bundle getArguments() {
        return null;
    }
}
